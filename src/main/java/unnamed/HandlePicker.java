package unnamed;

import java.util.List;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector32;

import org.jogamp.vecmath.Tuple3f;

/** Finds the handle (a corner) under a canvas position. */
public final class HandlePicker {

	private HandlePicker() {
	}

	/**
	 * The index of the corner (given in a frame: carried into the scene by its matrix, if any) nearest the
	 * canvas position, within the tolerance in pixels; -1 for none.
	 */
	public static int pickCorner(int x, int y, List<? extends Tuple3f> corners, Matrix4 frameMatrix, Constraint view,
			double tolerance) {
		if (corners == null || view == null)
			return -1;
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < corners.size(); i++) {
			Vector32 p = new Vector32(corners.get(i));
			if (frameMatrix != null)
				frameMatrix.transform(p);
			DoublePoint q = view.project(p);
			double d = q == null ? Double.POSITIVE_INFINITY : Math.hypot(q.x - x, q.y - y);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}
}
