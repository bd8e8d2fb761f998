package unnamed;

import java.util.List;

import geom.Vector3;
import geom.Vector32;

/** Normal and centre of a polygon given by its corner points in 3D. */
public class PolygonMath {

	/** The unit normal of the polygon (Newell's method: right-handed to the corner order); zero for a degenerate one. */
	public static Vector3 normal(List<Vector32> polygon) {
		Vector3 n = new Vector3();
		int count = polygon.size();
		for (int i = 0; i < count; i++) {
			Vector32 a = polygon.get(i);
			Vector32 b = polygon.get((i + 1) % count);
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		if (n.lengthSquared() > 0)
			n.normalize();
		return n;
	}

	/** The mean of the polygon's corner points. */
	public static Vector32 centroid(List<Vector32> polygon) {
		Vector32 c = new Vector32();
		for (Vector32 p : polygon)
			c.add(p);
		if (!polygon.isEmpty())
			c.scale(1.0 / polygon.size());
		return c;
	}
}
