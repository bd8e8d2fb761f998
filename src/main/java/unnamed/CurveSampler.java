package unnamed;

import geom.Point3f;

/** Samples the circles of the curve items (the name they give {@link ArcBuilder}). */
public class CurveSampler extends ArcBuilder {

	/** {@link ArcBuilder#points}: the count points of the circle of the radius about the frame's origin in its plane. */
	public static Point3f[] sample(Constraints frame, double radius, int count) {
		return points(frame, radius, count);
	}
}
