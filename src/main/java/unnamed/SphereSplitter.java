package unnamed;

import geom.Point3f;
import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

/** The cut of a sphere through the other items, and the sphere's ray and box tests. */
public class SphereSplitter extends Splitter {

	/** Where the ray first meets the sphere (from outside, or leaving it from inside); null when it misses. */
	public static Hit rayHit(Vector32 start, Vector3 direction, Vector32 center, double radius) {
		double dx = start.x - center.x, dy = start.y - center.y, dz = start.z - center.z;
		double a = direction.x * direction.x + direction.y * direction.y + direction.z * direction.z;
		double b = 2 * (dx * direction.x + dy * direction.y + dz * direction.z);
		double c = dx * dx + dy * dy + dz * dz - radius * radius;
		double disc = b * b - 4 * a * c;
		if (a == 0.0 || disc < 0.0)
			return null;
		double root = Math.sqrt(disc);
		double t = (-b - root) / (2 * a);
		if (t < 0.0)
			t = (-b + root) / (2 * a);
		if (t < 0.0)
			return null;
		Vector32 p = new Vector32(start.x + t * direction.x, start.y + t * direction.y, start.z + t * direction.z);
		Vector3f normal = new Vector3f((float) (p.x - center.x), (float) (p.y - center.y), (float) (p.z - center.z));
		if (normal.length() > 0f)
			normal.normalize();
		return new Hit(new Point3f(p), normal);
	}

	/** Whether the sphere meets the box: the box's point nearest the centre lies within the radius. */
	public static boolean intersectsBox(Bounds2 box, double x, double y, double z, double radius) {
		if (!Bounds2.isValid(box))
			return false;
		double nx = Math.max(box.getMin().x, Math.min(x, box.getMax().x));
		double ny = Math.max(box.getMin().y, Math.min(y, box.getMax().y));
		double nz = Math.max(box.getMin().z, Math.min(z, box.getMax().z));
		double dx = nx - x, dy = ny - y, dz = nz - z;
		return dx * dx + dy * dy + dz * dz <= radius * radius;
	}

	/** The sphere's box: min x, y, z, max x, y, z. */
	public static double[] sphereBounds(double x, double y, double z, double radius) {
		return new double[] { x - radius, y - radius, z - radius, x + radius, y + radius, z + radius };
	}
}
