package unnamed;

import geom.Point3f;
import geom.Vector3f;

import org.jogamp.vecmath.Tuple3f;

/** The plane of a polygon: a point on it and its unit normal. */
public class PolygonPlane {

	private final Point3f origin;
	private final Vector3f normal;

	public PolygonPlane(Tuple3f origin, Tuple3f normal) {
		this.origin = new Point3f(origin);
		this.normal = new Vector3f(normal);
		this.normal.normalize();
	}

	public Point3f getOrigin() {
		return new Point3f(origin);
	}

	public Vector3f getNormal() {
		return new Vector3f(normal);
	}

	/** How far the point lies above the plane (along its normal); negative below. */
	public double signedDistance(double x, double y, double z) {
		return (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z;
	}

	/** The point moved along the normal onto the plane. */
	public Point3f project(Tuple3f p) {
		double d = signedDistance(p.x, p.y, p.z);
		return new Point3f((float) (p.x - d * normal.x), (float) (p.y - d * normal.y), (float) (p.z - d * normal.z));
	}
}
