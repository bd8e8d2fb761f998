package unnamed;

import java.util.List;

import geom.DoublePoint;
import geom.Vector32;

import javafx.util.Pair;

/** Finds the edge of an item nearest a canvas position. */
public final class PickUtils {

	private PickUtils() {
	}

	/**
	 * The index of the segment (a pair of points in the frame's coordinates, the scene's with none) that
	 * passes nearest the canvas position, within the tolerance in pixels; -1 for none.
	 */
	public static int findClosestIndex(int x, int y, List<Pair<Vector32, Vector32>> segments, Location frame,
			Constraint view, double tolerance) {
		if (segments == null || view == null)
			return -1;
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < segments.size(); i++) {
			Pair<Vector32, Vector32> s = segments.get(i);
			double d = distance(x, y, s.getKey(), s.getValue(), frame, view);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	/** The index i of the ring's edge from point i to the next (the last back to the first) nearest the position; -1 for none. */
	public static int findClosestEdge(int x, int y, List<Vector32> ring, Location frame, Constraint view, double tolerance) {
		if (ring == null || ring.size() < 2 || view == null)
			return -1;
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < ring.size(); i++) {
			double d = distance(x, y, ring.get(i), ring.get((i + 1) % ring.size()), frame, view);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	/** The canvas distance, in pixels, from the position to the segment; infinite when the view can't place it. */
	static double distance(double x, double y, Vector32 a, Vector32 b, Location frame, Constraint view) {
		DoublePoint pa = view.project(Location.toWorld(a, frame));
		DoublePoint pb = view.project(Location.toWorld(b, frame));
		if (pa == null || pb == null)
			return Double.POSITIVE_INFINITY;
		double dx = pb.x - pa.x, dy = pb.y - pa.y;
		double length2 = dx * dx + dy * dy;
		double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - pa.x) * dx + (y - pa.y) * dy) / length2));
		return Math.hypot(x - pa.x - t * dx, y - pa.y - t * dy);
	}
}
