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
	default org.jogamp.java3d.Bounds getBounds() {
		return new org.jogamp.java3d.BoundingSphere(new org.jogamp.vecmath.Point3d(getCenter()), 0);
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
	void appendReportLines(List<String> lines, int depth, Drawable root, ArrayList<Color> colors, Matrix4 matrix);

	/** Appends a line for each element below this one, indented by indent per level; hidden ones only with all. */
	void appendSummaryLines(List<String> lines, int depth, Drawable root, Matrix4 matrix, String indent, boolean all,
			boolean summary);
}
