package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Vector3;
import geom.Vector32;

/** Points spread evenly round a circle in 3D. */
public class CircleSampler {

	/** {@code count} points of the circle round the centre in the plane normal to the axis, in turning order about the axis. */
	public static List<Vector32> sample(Vector32 center, Vector3 axis, double radius, int count) {
		Vector3 n = new Vector3(axis);
		n.normalize();
		// a unit vector in the circle's plane, from the world axis least aligned with the normal
		Vector3 u = Math.abs(n.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
		u.scaleAdd(-u.dot(n), n, u);
		u.normalize();
		Vector3 v = new Vector3();
		v.cross(n, u);
		List<Vector32> points = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			double angle = 2 * Math.PI * i / count;
			double cu = radius * Math.cos(angle), cv = radius * Math.sin(angle);
			points.add(new Vector32(center.x + cu * u.x + cv * v.x, center.y + cu * u.y + cv * v.y,
					center.z + cu * u.z + cv * v.z));
		}
		return points;
	}
}
