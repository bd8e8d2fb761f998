package unnamed;

import geom.Matrix4;

/** What a point-of-view view looks at: the picture (or group), its caption and layer, and the camera's frame in it. */
public class PickPath {

	private Document2 locator;

	private Mode2 layer;

	private String caption;

	// a group shows its pictures all around the camera
	private boolean wrapAround;

	// whether the field of view stays within the picture's
	private final boolean limitFov;

	// the camera's frame in the picture's frame: at the picture's origin, looking down -z at first
	private final Matrix4 transform = new Matrix4();

	public PickPath(Document2 locator, Mode2 layer, String caption, boolean limitFov) {
		this.limitFov = limitFov;
		setContent(locator, caption, false, layer);
	}

	/** Shows the picture in the layer, the camera back at its start. */
	public void setContent(Document2 locator, String caption, boolean wrapAround, Mode2 layer) {
		this.locator = locator;
		this.caption = caption;
		this.wrapAround = wrapAround;
		this.layer = layer;
		transform.setIdentity();
	}

	/** Lets the picture go. */
	public void clear() {
		setContent(null, null, false, null);
	}

	public Document2 getLocator() {
		return locator;
	}

	/** The picture the view looks at, as the place to focus on: {@link #getLocator()}. */
	public Document2 getTarget() {
		return locator;
	}

	/** The camera's frame, in the picture's frame. */
	public Matrix4 getTransform() {
		return new Matrix4(transform);
	}
}
