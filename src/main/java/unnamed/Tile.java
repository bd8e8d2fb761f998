package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.image.BaseRequest;
import app.image.CacheManager;
import app.image.ImageFormatResolver;
import app.image.ImageResolver;
import app.image.ImageSource;
import app.image.SourceRef;
import geom.Vector32;

/**
 * A horizontal band of a page (picture) to load, between two heights, in a mode. The image format resolver
 * turns it into the key of a remote tile image; when the image server does not deliver it, the page's own
 * file is read.
 */
public class Tile extends SourceRef<Document2> implements PageProvider {

	/** The mode tiles are loaded in unless one is given: the picture in colour. */
	public static final TileMode DEFAULT = Mode2.DEFAULT;

	/** The resolver of this tile's key. */
	@SuppressWarnings("rawtypes")
	public final ImageResolver resolver;

	private final Document2 document;
	private final double top;
	private final double bottom;
	private final TileMode mode;

	private volatile BufferedImage image;

	@SuppressWarnings("unchecked")
	public Tile(Document2 document, PickSettings settings, Vector32 origin, double top, double bottom, TileMode mode) {
		super(ImageFormatResolver.getInstance(), document);
		this.resolver = ImageFormatResolver.getInstance();
		this.document = document;
		this.top = top;
		this.bottom = bottom;
		this.mode = mode;
	}

	public Document2 getDocument() {
		return document;
	}

	public TileMode getMode() {
		return mode;
	}

	/** Loads the tile's image through its resolver (the remote tile image, or the page's file as fallback). */
	@SuppressWarnings("unchecked")
	public void load() {
		BaseRequest request = resolver.resolve(CacheManager.defaultStore, this);
		ImageSource data = request.getValue();
		if (data == null) {
			Log.logger.warn("No image for tile " + this);
			request.evict(false); // asked again at the next load (the tile server may run by then)
			return;
		}
		try (InputStream in = data.openStream()) {
			image = ImageIO.read(in);
		} catch (IOException e) {
			Log.logger.error("Cannot read the image of tile " + this + ": " + e.getMessage());
		}
	}

	/** Loads the tile's image, scaled down to hold no more than the given bytes. */
	public void loadWithLimit(long maxBytes) {
		if (image == null)
			load();
		BufferedImage loaded = image;
		if (loaded == null || maxBytes <= 0 || getByteCount() <= maxBytes)
			return;
		double scale = Math.sqrt((double) maxBytes / getByteCount());
		int w = Math.max(1, (int) (loaded.getWidth() * scale));
		int h = Math.max(1, (int) (loaded.getHeight() * scale));
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		scaled.getGraphics().drawImage(loaded.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		image = scaled;
	}

	/** Bytes the tile's image holds in memory (4 a pixel); 0 before it is loaded. */
	public long getByteCount() {
		BufferedImage loaded = image;
		return loaded == null ? 0 : 4L * loaded.getWidth() * loaded.getHeight();
	}

	@Override
	public InputStream openPage() throws IOException {
		return Files.newInputStream(document.getPath());
	}

	@Override
	public String toString() {
		return document.getName() + " [" + top + ", " + bottom + "] " + mode;
	}
}
