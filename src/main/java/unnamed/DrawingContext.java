package unnamed;

import geometry.Displacement;

/**
 * The editing of items in the 3D views: the frame whose axes the edits run along (the location's), and the item
 * being moved or turned.
 */
public class DrawingContext {

	private Drawable item;
	private TransformMode mode = TransformMode.DEFAULT;

	/** The axes the edits run along: those of the location the viewer stands in. */
	public Constraints getConstraints() {
		return AppRegistry.frameOf(AppEnvironment.getInstance().getLocation());
	}

	/** The item is to be moved or turned (the label tells the user so). */
	public void beginTransform(Drawable item, TransformMode mode, UiEvent label) {
		this.item = item;
		this.mode = mode;
	}

	/** Moves the item along the axis by the amount (metres), or turns it about the axis (radians), as begun. */
	public void applyTransform(Drawable item, Displacement axis, double amount, ViewState state) {
		if (item != this.item || mode == TransformMode.DEFAULT)
			return;
		item.transform(mode, axis, amount);
	}

	/** The item being edited; null for none. */
	public Drawable getItem() {
		return item;
	}

	/** The edit of the item is done: the views draw it again. */
	public static void commit(Drawable item, ViewState state, boolean refresh) {
		if (refresh)
			DialogRegistry.forEach(env -> env.dispatch(Flags::scheduleRefresh, true));
	}
}
