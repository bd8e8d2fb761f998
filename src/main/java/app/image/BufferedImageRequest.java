package app.image;

import java.awt.image.BufferedImage;

/** A request for an image already in memory. */
public class BufferedImageRequest extends SourceRequest<BufferedImage> {

	/** In-memory images have no stream to read; their buffer takes the image itself. */
	private static final SourceKind<BufferedImage> MEMORY = new SourceKind<BufferedImage>() {
		@Override
		public BaseRequest load(ImageCache cache, SourceRequest<BufferedImage> request) {
			return new BaseRequest(cache) {
				@Override
				public SourceRequest<?> getSource() {
					return request;
				}

				@Override
				public SourceType getType() {
					return SourceType.MEMORY;
				}

				@Override
				protected ImageSource load() {
					return null;
				}

				@Override
				public boolean isValid() {
					return request.value != null;
				}
			};
		}

		@Override
		public String toString() {
			return "MEMORY";
		}
	};

	public BufferedImageRequest(BufferedImage image) {
		super(MEMORY, image);
	}

	/** The same image object is the same request. */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof BufferedImageRequest && ((BufferedImageRequest) obj).value == value;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(value);
	}
}
