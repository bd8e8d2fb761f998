package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.vecmath.Color4f;

import geom.Color3f2;
import geom.Point3f;
import geom.Vector3f;

/** Builds the outlines drawn in the scene: arcs and sectors, and their coloured line strips. */
public class CurveBuilder {

	/**
	 * The points of an arc around the center, from the direction turned by -angle to +angle towards the axis, at the
	 * radius, in the segments given; a closed curve starts and ends at the center (a sector).
	 */
	public static Point3f[] buildCurve(Point3f center, boolean closed, Vector3f direction, Vector3f axis, float angle,
			float radius, int segments) {
		if (segments < 1 || radius <= 0)
			return null;
		Vector3f d = new Vector3f(direction);
		d.normalize();
		Vector3f a = new Vector3f(axis);
		a.normalize();
		int count = segments + 1 + (closed ? 2 : 0);
		Point3f[] points = new Point3f[count];
		int n = 0;
		if (closed)
			points[n++] = new Point3f(center);
		for (int i = 0; i <= segments; i++) {
			double t = -angle + (2.0 * angle * i) / segments;
			float c = (float) (Math.cos(t) * radius);
			float s = (float) (Math.sin(t) * radius);
			points[n++] = new Point3f(center.x + c * d.x + s * a.x, center.y + c * d.y + s * a.y,
					center.z + c * d.z + s * a.z);
		}
		if (closed)
			points[n] = new Point3f(center);
		return points;
	}

	/** A line strip through the points in the colour, with the transparency given; a closed strip returns to its start. */
	public static GeometryArray buildColors(Point3f[] points, boolean closed, Color3f2 color, float transparency) {
		int count = points.length + ((closed && !points[0].equals(points[points.length - 1])) ? 1 : 0);
		LineStripArray lines = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_4,
				new int[] { count });
		Color4f c = new Color4f(color.x, color.y, color.z, 1.0f - transparency);
		for (int i = 0; i < count; i++) {
			lines.setCoordinate(i, points[i % points.length]);
			lines.setColor(i, c);
		}
		return lines;
	}
}
