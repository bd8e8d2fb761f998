package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import app.image.Buffer2;
import app.image.CacheManager;

/**
 * A file source whose image is rendered by a view of a picture (a document), in the layout of its raw model (size,
 * projection, channels); a render host makes a child view of it for each render. Its owner is the view above it.
 */
public abstract class ViewBase extends FileBase {

	/** the view made for the last render; null before one */
	protected ViewBase child;
	private final RawModel model;
	private ViewBase parent;
	private Document2 document;

	protected ViewBase(RawModel model, ViewBase parent) {
		this(model, parent, 0, 0);
	}

	protected ViewBase(RawModel model, ViewBase parent, long skipBytes, long length) {
		super(AppPaths.defaultFile, skipBytes, length);
		this.model = model;
		setParent(parent);
	}

	protected ViewBase(ViewBase other) {
		super(other);
		this.model = other.model == null ? null : new RawModel(other.model);
		this.parent = other.parent;
		this.document = other.document;
	}

	@Override
	public abstract ViewBase copy();

	/** Whether the view can render: its picture is there and its layout usable. */
	public abstract boolean isValid();

	/** Makes the view the host renders (a child of this one). */
	public abstract ViewBase createView(RenderHost host);

	/** What the view shows, as the metadata statements know it. */
	public abstract ItemKey getSourceView();

	/** The image context of the picture the view shows. */
	public abstract Context3 getContext();

	public RawModel getModel() {
		return model;
	}

	public ViewBase getParent() {
		return parent;
	}

	/** Makes the view the child of the parent (which owns it); it shows the parent's picture unless it has one. */
	public void setParent(ViewBase parent) {
		this.parent = parent;
		if (parent != null) {
			setOwner(parent);
			if (document == null)
				document = parent.document;
		}
	}

	/** The picture the view shows; null for none. */
	public Document2 getDocument() {
		return document;
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	/** The view's picture rendered in the layout of the model (its size); null when the picture cannot be read. */
	public Buffer2 renderImage(RawModel layout) {
		Context3 context = getContext();
		Path source = context == null ? null : context.getSource(true);
		if (source == null || layout == null || !layout.isUsable())
			return null;
		try {
			BufferedImage picture = ImageIO.read(source.toFile());
			if (picture == null)
				return null;
			BufferedImage image = new BufferedImage(layout.getWidth(), layout.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(picture, 0, 0, layout.getWidth(), layout.getHeight(), null);
			g.dispose();
			return CacheManager.defaultStore.createEvent(image);
		} catch (IOException e) {
			Log.logger.error("The picture " + source + " cannot be rendered: " + e.getMessage());
			return null;
		}
	}
}
