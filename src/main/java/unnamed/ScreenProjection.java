package unnamed;

import geom.DoublePoint;
import geom.Vector32;

/** Distances on a view's canvas. */
public class ScreenProjection {

	/** The distance, in pixels, from the screen point to where the view shows the world point; infinite when farther than maxDistance. */
	public static double distanceToPoint(int screenX, int screenY, double x, double y, double z, Constraint view, double maxDistance) {
		DoublePoint p = view.project(new Vector32(x, y, z));
		if (p == null)
			return Double.POSITIVE_INFINITY;
		double d = Math.hypot(p.x - screenX, p.y - screenY);
		return d <= maxDistance ? d : Double.POSITIVE_INFINITY;
	}
}
