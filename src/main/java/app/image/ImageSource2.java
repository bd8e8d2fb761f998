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
