package unnamed;

import java.util.List;

import geom.DoublePoint;
import geom.Vector32;

/** Picks the vertex or the edge of a polygon nearest a point of a view's canvas. */
public class VertexPicker {

	/**
	 * The index of the point whose screen position lies nearest (x, y), within maxDist pixels; -1 for none. Points of
	 * the skip list are left out; with frontOnly, points the view shows behind its camera are too.
	 */
	public static int pickVertex(int x, int y, List<Vector32> points, List<Vector32> skip, boolean frontOnly, Constraint view,
			double maxDist) {
		int best = -1;
		double bestD = maxDist;
		for (int i = 0; i < points.size(); i++) {
			Vector32 p = points.get(i);
			if (skip != null && skip.contains(p))
				continue;
			DoublePoint s = view.project(p);
			if (s == null || frontOnly && !(Double.isFinite(s.x) && Double.isFinite(s.y)))
				continue;
			double d = Math.hypot(s.x - x, s.y - y);
			if (d <= bestD) {
				bestD = d;
				best = i;
			}
		}
		return best;
	}

	/** The index of the edge (from point i to point i + 1, the last one closing the polygon) nearest (x, y), within maxDist pixels; -1 for none. */
	public static int pickEdge(int x, int y, List<Vector32> points, List<Vector32> skip, Constraint view, double maxDist) {
		int best = -1;
		double bestD = maxDist;
		int n = points.size();
		for (int i = 0; i < n && n > 1; i++) {
			DoublePoint a = view.project(points.get(i)), b = view.project(points.get((i + 1) % n));
			double ex = b.x - a.x, ey = b.y - a.y, len2 = ex * ex + ey * ey;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * ex + (y - a.y) * ey) / len2));
			double d = Math.hypot(a.x + t * ex - x, a.y + t * ey - y);
			if (d <= bestD) {
				bestD = d;
				best = i;
			}
		}
		return best;
	}
}
