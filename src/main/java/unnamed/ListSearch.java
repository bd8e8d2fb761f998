package unnamed;

import java.util.List;

import geom.Vector32;

/** Searches in lists of points. */
public class ListSearch {

	/** The point of the list nearest the given one (lowest distance); null for an empty list. */
	public static Vector32 low(List<Vector32> points, Vector32 from) {
		Vector32 best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (Vector32 p : points) {
			double d = p.distanceSquared(from);
			if (d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		return best;
	}

	/** The box the points lie in (empty for none). */
	public static Ground boundsOf(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		Ground box = new Ground();
		box.add(points);
		return box;
	}
}
