package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.image.ImageListener;
import app.image.ImageType;
import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

/** A document of the project (a picture or scan) placed in a frame of the scene, with the kind of its points. */
public class Document2 {

	/** Where the document was taken from, in scene coordinates: its frame's origin. */
	public Vector32 getPosition() {
		Vector32 position = new Vector32();
		if (frame != null)
			frame.getViewMatrix(false).transform(position);
		return position;
	}

	/** How the document is turned in the scene: its frame (from it to the scene). */
	public Matrix4 getOrientation() {
		return (frame == null) ? Euler.identity() : frame.getViewMatrix(false);
	}

	// ---- the document as a point-of-view view shows it (PovPanel): its station, group, item, image and users

	// the plain picture a group view stands for, and the group view of a picture; null for none
	private Document2 parentDocument;
	private Document2 ownerGroup;
	// the document shown along with this one (e.g. the scan of the picture); null for none
	private Document2 linkedDocument;
	private SceneItem sceneItem;
	private Context3 context;
	private final List<ImageListener<? super Document2>> listeners = new CopyOnWriteArrayList<>();

	/** Where the document stands in its frame's coordinates: the frame's origin. */
	public Vector32 getOrigin() {
		return new Vector32();
	}

	/** The point the document looks at, in its frame's coordinates: ahead of its origin, down -z. */
	public Vector32 getTarget() {
		return new Vector32(0.0, 0.0, -1.0);
	}

	/** The document's up direction in the scene. */
	public Vector3 getUpVector() {
		Vector3 up = new Vector3(0.0, 1.0, 0.0);
		getOrientation().transform(up);
		return up;
	}

	/** The distance from the document's station to the point (in its frame's coordinates). */
	public double distanceTo(Vector32 point) {
		return getOrigin().distance(point);
	}

	/**
	 * The direction (in the frame's coordinates) as seen in the document: its longitude (turning right from
	 * -z) and latitude (up from the horizon), in radians; null when it lies more than maxAngle off the view axis.
	 */
	public DoublePoint projectDirection(Vector3 direction, double maxAngle) {
		if (direction == null || direction.lengthSquared() == 0.0) {
			return null;
		}
		Vector3 d = new Vector3(direction);
		d.normalize();
		if (d.angle(new Vector3(0.0, 0.0, -1.0)) > maxAngle) {
			return null;
		}
		return new DoublePoint(Math.atan2(d.x, -d.z), Math.asin(Math.max(-1.0, Math.min(1.0, d.y))));
	}

	/** Whether this is the group view of a picture (its pictures all around the camera). */
	public boolean isGroup() {
		return parentDocument != null;
	}

	/** The picture a group view stands for; null for a plain picture. */
	public Document2 getParentDocument() {
		return parentDocument;
	}

	/** The group view of this picture; null when it has none. */
	public Document2 getOwnerGroup() {
		return ownerGroup;
	}

	/** Makes the group the group view of this picture. */
	public void setOwnerGroup(Document2 group) {
		ownerGroup = group;
		if (group != null) {
			group.parentDocument = this;
		}
	}

	public Document2 getLinkedDocument() {
		return linkedDocument;
	}

	public void setLinkedDocument(Document2 linkedDocument) {
		this.linkedDocument = linkedDocument;
	}

	/** Whether the other document is this one, its picture or its group view. */
	public boolean refersTo(Document2 other) {
		return other != null && (other == this || other == parentDocument || other == ownerGroup);
	}

	/** Whether the other document shows the same file (a picture and its group view do). */
	public boolean isSameAs(Document2 other) {
		return other != null && (other == this || getId().equals(other.getId()));
	}

	/** Whether the document is seen turned around the camera: the group view of a picture. */
	public boolean isFlipped() {
		return isGroup();
	}

	/** The group view of the document (when there is one) with group, else its plain picture. */
	public static Document2 resolve(Document2 locator, boolean group) {
		if (group) {
			return (!locator.isGroup() && locator.ownerGroup != null) ? locator.ownerGroup : locator;
		}
		return locator.isGroup() ? locator.parentDocument : locator;
	}

	/** Whether the document can be shown in the layer: a group layer for a group view, others for a picture; loosely, also through its picture or group. */
	public boolean supportsLayer(Mode2 layer, boolean loosely) {
		if (layer == null) {
			return false;
		}
		if (layer.isGroup() == isGroup()) {
			return true;
		}
		return loosely && (isGroup() ? parentDocument != null : ownerGroup != null);
	}

	/** The layer to show the document in: the wanted one if it can, else its own kind's default; null when its image is missing. */
	public Mode2 resolveLayer(Mode2 wanted) {
		Context3 context = getContext();
		if (context == null || context.getSource(true) == null) {
			return null;
		}
		if (supportsLayer(wanted, false)) {
			return wanted;
		}
		return isGroup() ? Mode2.GROUP : Mode2.DEFAULT;
	}

	/** The image context of the document (a group view's is its picture's). */
	public synchronized Context3 getContext() {
		if (parentDocument != null) {
			return parentDocument.getContext();
		}
		if (context == null) {
			context = new Context3(path);
		}
		return context;
	}

	/** The project's item standing for the document; null for none. */
	public SceneItem getSceneItem() {
		return sceneItem;
	}

	public void setSceneItem(SceneItem sceneItem) {
		this.sceneItem = sceneItem;
	}

	/** The scene the view shows the document in. */
	public Scene3 createScene(Flags view, boolean useDefaultState) {
		return new Scene3(view, this, useDefaultState);
	}

	/** Adds a user of the document's images. */
	public void addListener(ImageListener<? super Document2> listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ImageListener<? super Document2> listener) {
		listeners.remove(listener);
	}

	public boolean isListenedBy(ImageListener<? super Document2> listener) {
		return listeners.contains(listener);
	}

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
