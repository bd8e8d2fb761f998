package unnamed;

import java.nio.file.Path;

import app.image.ImageType;
import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

/** A document of the project (a picture or scan) placed in a frame of the scene, with the kind of its points. */
public class Document2 {

	private final Path path;
	private Frame2 frame;
	private ImageType imageType = ImageType.STANDARD;

	public Document2(Path path) {
		this.path = path;
	}

	/** The document's id: its file. */
	public String getId() {
		return path.toString();
	}

	public String getName() {
		return path.getFileName().toString();
	}

	public Path getPath() {
		return path;
	}

	/** The frame the document is placed in; null when it lies in the scene's own coordinates. */
	public Frame2 getFrame() {
		return frame;
	}

	public void setFrame(Frame2 frame) {
		this.frame = frame;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	/**
	 * The scene point (or, as direction, the scene direction) in the document's coordinates; null when the
	 * settings take no points of the document's kind.
	 */
	public Vector32 toLocal(PickSettings settings, Vector3 p, boolean direction) {
		if (settings != null && !settings.accepts(imageType)) {
			return null;
		}
		Vector32 local = new Vector32(p);
		if (frame != null) {
			Matrix4 m = frame.getViewMatrix(true);
			if (direction) {
				Vector3 v = new Vector3(p);
				m.transform(v);
				local.set(v);
			} else {
				m.transform(local);
			}
		}
		return local;
	}
}
