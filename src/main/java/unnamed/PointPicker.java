package unnamed;

import java.util.List;

import geom.Vector32;

/** Picks the control point nearest a point of a view's canvas (see {@link VertexPicker}). */
public class PointPicker extends VertexPicker {

	/** {@link VertexPicker#pickVertex}, points the view shows behind its camera left out. */
	public static int pick(int x, int y, List<Vector32> points, List<Vector32> skip, Constraint view, double maxDist) {
		return pickVertex(x, y, points, skip, true, view, maxDist);
	}
}
