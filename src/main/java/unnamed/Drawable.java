package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

/** An element of the scene that the export reports list. */
public interface Drawable {

	String getName();

	/** The name the element is shown under. */
	default String getLabel() {
		return getName();
	}

	/** The point the element is framed around; an element without geometry of its own stands at the origin. */
	default Vector32 getCenter() {
		return new Vector32();
	}

	/** The space the element takes; an element without geometry of its own is its center point. */
	default Bounds2 getBounds() {
		Vector32 center = getCenter();
		Bounds2 bounds = new Bounds2();
		bounds.add(center.x, center.y, center.z);
		return bounds;
	}

	/**
	 * How many of the element's bounds, edges, points or surface parts lie within the distance (pixels) of the
	 * canvas position, seen from the point; an element without geometry of its own has none.
	 */
	default int testBounds(int x, int y, Constraint view, Vector32 from, double distance) {
		return 0;
	}

	default int testEdges(int x, int y, Constraint view, Vector32 from, double distance) {
		return 0;
	}

	default int testPoints(int x, int y, Constraint view, Vector32 from, double distance) {
		return 0;
	}

	default int testSurface(int x, int y, PickPoint pickPoint, Constraint view, Vector32 from, Vector3 normal,
			double distance) {
		return 0;
	}

	/**
	 * Appends a line for each element below this one, indented by its depth; only attachments of the
	 * colours given are listed (null in the list stands for any colour).
	 */
	/** Whether the element can be moved or turned (as the mode says) in the frame; an element of its own cannot. */
	default boolean canTransform(TransformMode mode, Constraint frame) {
		return false;
	}

	/** Moves the element along the axis by the amount (metres) or turns it about the axis (radians); none here. */
	default void transform(TransformMode mode, Vector3 axis, double amount) {
	}

	void appendReportLines(List<String> lines, int depth, Drawable root, ArrayList<Color> colors, Matrix4 matrix);

	/** Appends a line for each element below this one, indented by indent per level; hidden ones only with all. */
	void appendSummaryLines(List<String> lines, int depth, Drawable root, Matrix4 matrix, String indent, boolean all,
			boolean summary);

	/** Sets one of the drawable's display flags (see {@link DrawState#get}). */
	default void setFlag(DrawState flag, boolean value) {
		DrawState.set(this, flag, value);
	}

	default boolean getFlag(DrawState flag) {
		return DrawState.get(this, flag);
	}

	/** Shows or hides the drawable in the 3D views. */
	default void setShownIn3D(boolean shown, boolean notify) {
		setFlag(DrawState.DRAWN_IN_3D, shown);
	}

	/** Shows or hides the drawable in the top view (the map). */
	default void setShownInTopView(boolean shown, boolean notify) {
		setFlag(DrawState.DRAWN_IN_MAP, shown);
	}

	/** Shows or hides the drawable in the point-of-view panels. */
	default void setShownInPov(boolean shown, boolean notify) {
		setFlag(DrawState.DRAWN, shown);
	}

	default void setShownInAllViews(boolean shown, boolean notify) {
		setShownIn3D(shown, notify);
		setShownInTopView(shown, notify);
		setShownInPov(shown, notify);
	}

	/** Hears that a view was turned to the drawable. */
	default void onLocated() {
	}

	/** Sets a display flag: {@link #setFlag}. */
	default void setState(DrawState flag, boolean value, boolean notify) {
		setFlag(flag, value);
	}

	/** Adds the drawable's menu entries to the group: how the views show it. */
	default void populate(ItemGroup group, Drawable root) {
		List<MenuEntry> entries = new ArrayList<>();
		ElementActionMenu.buildEntries(entries, this, null, null);
		group.addAll(entries);
	}
}
