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

	/** The file the image is read from; null for an image made in memory. */
	public java.nio.file.Path getPath() {
		return source.request.value instanceof java.nio.file.Path path ? path : null;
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

	/** The image's width in pixels (the scale its pixel size is worked out from); 0 while no image can be read. */
	public double getScale() {
		BufferedImage image = getImage();
		return image == null ? 0 : image.getWidth();
	}

	/** The image: {@link #getImage()}. */
	public BufferedImage toBufferedImage() {
		return getImage();
	}

	/** Reads the image now, so that the cache holds it. */
	public Buffer2 commit() {
		getImage();
		return this;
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

	/** Whether there is an image to read: one made in memory, or a file that is there. */
	public boolean isEnabled() {
		java.nio.file.Path path = getPath();
		return path == null || java.nio.file.Files.isRegularFile(path);
	}

	/** Reads the image into memory now; null when it cannot be read or memory runs out. */
	public BufferedImage allocate() {
		try {
			return getImage();
		} catch (OutOfMemoryError e) {
			evict(false);
			return null;
		}
	}

	/** Bytes the image holds in memory; 0 while it is not read. */
	public long getSize() {
		return measure(false);
	}

	/** Frees the image's memory; it is read again when next used. */
	public void dispose() {
		evict(false);
	}
}
