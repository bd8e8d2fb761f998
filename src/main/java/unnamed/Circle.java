package unnamed;

import org.jogamp.vecmath.Tuple3f;

import geom.Vector3;
import geom.Vector32;

/** Circles: the one through three points, the distance to one. */
public class Circle {

	/** The centre of the circle through the three points; null for points on one line. */
	public static Vector32 center(Tuple3f a, Tuple3f b, Tuple3f c) {
		Vector3 ab = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector3 ac = new Vector3(c.x - a.x, c.y - a.y, c.z - a.z);
		Vector3 n = new Vector3();
		n.cross(ab, ac);
		double d = 2 * n.lengthSquared();
		if (d == 0)
			return null;
		// a + ((|ac|^2 (n x ab)) + (|ab|^2 (ac x n))) / (2 |n|^2)
		Vector3 t1 = new Vector3();
		t1.cross(n, ab);
		t1.scale(ac.lengthSquared());
		Vector3 t2 = new Vector3();
		t2.cross(ac, n);
		t2.scale(ab.lengthSquared());
		t1.add(t2);
		t1.scale(1 / d);
		return new Vector32(a.x + t1.x, a.y + t1.y, a.z + t1.z);
	}

	/** The signed distance of the point (x, y) from the circle of the radius about (cx, cy): negative inside. */
	public static double distance(double x, double y, double cx, double cy, double radius) {
		return Math.hypot(x - cx, y - cy) - radius;
	}
}
