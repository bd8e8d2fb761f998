package app.image;

import java.nio.file.Path;
import java.util.Objects;

/** The key of a loaded image: its source request, load mode and the callback told when it is loaded. */
public class ImageSource2 implements CacheKey {

	final SourceRequest<?> request;

	final LoadMode mode;

	final LoadCallback callback;

	private ImageSource2(SourceRequest<?> request, LoadMode mode, LoadCallback callback) {
		this.request = request;
		this.mode = mode;
		this.callback = callback;
	}

	public static ImageSource2 of(ImageSourceType sourceType, Path path, LoadMode mode, LoadCallback callback) {
		return new ImageSource2(new SourceRequest<>(sourceType, path), mode, callback);
	}

	/** The key of the file of that kind, loaded in any mode with no callback. */
	public static ImageSource2 of(ImageSourceType sourceType, Path path) {
		return of(sourceType, path, LoadMode.ANY, null);
	}

	/** The key of an image made in memory. */
	public static ImageSource2 fromImage(java.awt.image.BufferedImage image) {
		return new ImageSource2(new BufferedImageRequest(image), LoadMode.ANY, null);
	}

	/** The key of a panorama tile's image, cut from its picture now. */
	public static ImageSource2 from(unnamed.NetworkTexture tile) {
		return fromImage(tile.getImage());
	}

	public static ImageSource2 of(SourceRequest<?> request, LoadMode mode, LoadCallback callback) {
		return new ImageSource2(request, mode, callback);
	}

	/** The callback does not make another image. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ImageSource2))
			return false;
		ImageSource2 other = (ImageSource2) obj;
		return request.equals(other.request) && mode == other.mode;
	}

	@Override
	public int hashCode() {
		return Objects.hash(request, mode);
	}

	@Override
	public String toString() {
		return request.toString();
	}
}
