package unnamed;

import java.util.EnumSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The display options of a drawable, shown as rows of its property sheet ({@link LayerPropertiesPanel}):
 * its colour, whether it is drawn in the views (point of view, map or top view, 3D), its pivots and
 * hyperlink, its extent. The drawn flags of each drawable are kept here (see {@link Drawable#setFlag}).
 */
public enum DrawState implements Option {
	COLOR, DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D, CENTER_PIVOT, CENTER_TRANSLATE, EULER_ANGLES_PIVOT, HYPERLINK, POS_MAX,
	POS_MIN;

	// the flags turned off, by drawable; a drawable is drawn everywhere until told otherwise
	private static final Map<Drawable, EnumSet<DrawState>> hidden = new WeakHashMap<>();

	/** Whether the flag is set for the drawable. */
	public static synchronized boolean get(Drawable drawable, DrawState flag) {
		EnumSet<DrawState> off = hidden.get(drawable);
		return off == null || !off.contains(flag);
	}

	public static synchronized void set(Drawable drawable, DrawState flag, boolean value) {
		EnumSet<DrawState> off = hidden.computeIfAbsent(drawable, d -> EnumSet.noneOf(DrawState.class));
		if (value) {
			off.remove(flag);
		} else {
			off.add(flag);
		}
		// the views draw the drawable's items as the flags say now
		DialogRegistry.forEach(env -> env.dispatch(view -> view.getView().redraw(drawable), false));
	}
}
