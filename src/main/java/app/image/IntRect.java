package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** The key of a texture: the image it is made from. */
public class IntRect implements CacheKey {

	final ImageSource2 source;

	private IntRect(ImageSource2 source) {
		this.source = source;
	}

	public static IntRect of(ImageSource2 source) {
		return new IntRect(source);
	}

	public static IntRect of(BufferedImage image) {
		return of(ImageSource2.of(new BufferedImageRequest(image), LoadMode.ANY, null));
	}

	public static IntRect of(SourceRequest<?> request, LoadMode mode, LoadCallback callback) {
		return of(ImageSource2.of(request, mode, callback));
	}

	public static IntRect of(ImageSourceType sourceType, Path path, LoadCallback callback) {
		return of(ImageSource2.of(sourceType, path, LoadMode.ANY, callback));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IntRect && source.equals(((IntRect) obj).source);
	}

	@Override
	public int hashCode() {
		return source.hashCode();
	}

	@Override
	public String toString() {
		return source.toString();
	}
}
