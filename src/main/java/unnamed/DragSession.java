package unnamed;

/** The values an item had when a drag began (by key), and the item the drag holds. */
public class DragSession extends PropertyBag {

	private final TransformHandle handle;

	public DragSession(TransformHandle handle) {
		this.handle = handle;
	}

	/** The item the drag holds; null when none. */
	public Attachment getTarget() {
		return handle == null ? null : handle.getTarget();
	}

	/** Brings the session up to date with the drag: the values the handle keeps are taken in. */
	public void update() {
		if (handle != null)
			putAll(handle.getPoints());
	}
}
