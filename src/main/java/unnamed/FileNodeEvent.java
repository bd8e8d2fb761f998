package unnamed;

import geom.Vector32;

/** Asks for a node to be shown in a site view: its page at the anchor, or its 3D view at the position. */
public class FileNodeEvent extends NodeEvent {

	private static final long serialVersionUID = 1L;

	private final String anchor;
	// show the node even when the view shows it already
	private final boolean force;
	private final Vector32 position;
	private final Location location;

	public FileNodeEvent(SceneNodeView source, Metadata node, String anchor, boolean force, Vector32 position,
			Location location) {
		super(source, node);
		this.anchor = anchor;
		this.force = force;
		this.position = position;
		this.location = location;
	}

	public String getAnchor() {
		return anchor;
	}

	public boolean isForce() {
		return force;
	}

	public Vector32 getPosition() {
		return position;
	}

	public Location getLocation() {
		return location;
	}
}
