package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** A cached image, read from its source on first use. */
public class Buffer2 extends ImageEvent<BufferedImage> {

	/** The buffer loaded last. */
	private static volatile Buffer2 current;

	private final ImageCache store;

	private final ImageSource2 source;

	private Buffer2(ImageCache store, ImageSource2 source) {
		super(BufferedImage.class, store);
		this.store = store;
		this.source = source;
	}

	static Buffer2 create(ImageCache store, ImageSource2 source) {
		return new Buffer2(store, source);
	}

	/** The buffer of the placeholder image, used where no image is found. */
	public static Buffer2 getDefault() {
		if (TextureNode.placeholder == null)
			TextureNode.placeholder = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		return CacheManager.defaultStore.loadBufferedImage(TextureNode.placeholder);
	}

	public static Buffer2 current() {
		Buffer2 buffer = current;
		return buffer != null ? buffer : getDefault();
	}

	@Override
	public Buffer2 addListener(ImageListener<? super BufferedImage> imageListener) {
		return (Buffer2) super.addListener(imageListener);
	}

	@Override
	protected BufferedImage load() throws IOException {
		BufferedImage image;
		if (source.request instanceof BufferedImageRequest) {
			image = ((BufferedImageRequest) source.request).value;
		} else {
			ImageSource data = store.resolveRequest(source.request).loadValue();
			try (InputStream stream = data.openStream()) {
				image = ImageIO.read(stream);
			}
			if (image == null)
				throw new IOException("Unreadable image: " + source);
		}
		current = this;
		if (source.callback != null)
			source.callback.loaded(image);
		return image;
	}

	public BufferedImage getImage() {
		return getValue();
	}

	public void setImage(BufferedImage image) {
		applyTexture(image);
	}

	@Override
	public ImageSource2 getSource() {
		return source;
	}

	@Override
	public SourceType getType() {
		return store.resolveRequest(source.request).getType();
	}

	@Override
	public long measure(boolean copy) {
		BufferedImage image = peekValue();
		if (image == null)
			return 0;
		return (long) image.getWidth() * image.getHeight() * image.getColorModel().getPixelSize() / 8;
	}

	/** Identifies the loaded image; 0 when none is loaded. */
	public long getHandle() {
		BufferedImage image = peekValue();
		return image == null ? 0 : System.identityHashCode(image);
	}
}
