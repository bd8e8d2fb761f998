package unnamed;

/** The state of a view: which of the settings dialog's display modes it draws in. */
public class ViewState {

	private int modeIndex;

	public int getModeIndex() {
		return modeIndex;
	}

	public void setModeIndex(int modeIndex) {
		this.modeIndex = modeIndex;
	}

	/** The state of the active 3D view of the environment; null when none is active. */
	public static ViewState current() {
		java.util.List<Flags> views = new java.util.ArrayList<>();
		DialogRegistry.forEach(env -> env.dispatch(views::add, false));
		for (Flags view : views) {
			if (view.isActive())
				return view.getViewState();
		}
		return null;
	}

	// what the drag of an item started from: the item, the press it began with, its values then
	private TransformMode dragMode;
	private SceneObject dragItem;
	private UiEvent dragPress;
	private Snapshot snapshot;

	/**
	 * Starts a drag of the item in the transform mode, or goes on with it: a new item, mode or press point
	 * takes the item's values ({@link SceneObject#getPropertyMap()}) as the ones the drag works from.
	 */
	public void applyTransformMode(TransformMode mode, Object origin, SceneObject item, UiEvent press) {
		boolean samePress = dragPress != null && press != null && dragPress.pressX == press.pressX
				&& dragPress.pressY == press.pressY;
		if (item == dragItem && mode == dragMode && samePress && snapshot != null)
			return;
		dragMode = mode;
		dragItem = item;
		dragPress = press == null ? null : new UiEvent(press.x, press.y, press.pressX, press.pressY);
		snapshot = item == null ? null : new Snapshot(item.getPropertyMap());
	}

	/** The values the drag works from; null outside a drag. */
	public Snapshot getSnapshot() {
		return snapshot;
	}

	public PropertyBag getProperties() {
		return snapshot;
	}

	/** A copy of the state as it is now. */
	public ViewState snapshot() {
		ViewState copy = new ViewState();
		copy.setModeIndex(modeIndex);
		return copy;
	}
}
