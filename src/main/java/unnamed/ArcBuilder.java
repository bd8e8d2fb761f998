package unnamed;

import geom.Point3f;

/** Points along circles. */
public class ArcBuilder {

	/** The count points of the circle of the radius about the frame's origin in its plane, counter-clockwise from its x axis. */
	public static Point3f[] points(Constraints frame, double radius, int count) {
		Point3f[] points = new Point3f[count];
		for (int i = 0; i < count; i++) {
			double angle = 2.0 * Math.PI * i / count;
			points[i] = new Point3f(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0));
		}
		return points;
	}
}
