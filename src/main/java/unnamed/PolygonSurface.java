package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Point3f;
import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

import org.jogamp.vecmath.Tuple3f;

/** The flat region a polygon encloses, in the plane of the polygon. */
public class PolygonSurface {

	private final List<Point3f> corners = new ArrayList<>();
	private final PolygonPlane plane;
	// in-plane axes
	private final Vector3f u;
	private final Vector3f v;

	public PolygonSurface(List<? extends Tuple3f> points, PolygonPlane plane) {
		this.plane = plane;
		for (Tuple3f p : points)
			corners.add(plane.project(p));
		Vector3f n = plane.getNormal();
		Vector3f axis = Math.abs(n.x) < 0.9f ? new Vector3f(1f, 0f, 0f) : new Vector3f(0f, 1f, 0f);
		u = new Vector3f();
		u.cross(axis, n);
		u.normalize();
		v = new Vector3f();
		v.cross(n, u);
	}

	public PolygonPlane getPlane() {
		return plane;
	}

	/** The length of the edge from corner i to the next one. */
	public double getWidth(int i) {
		Point3f a = corners.get(i), b = corners.get((i + 1) % corners.size());
		return a.distance(b);
	}

	public double getArea() {
		return PolygonFitter.area(corners);
	}

	/** Whether the point, moved onto the plane, lies in the polygon. */
	public boolean isInside(double x, double y, double z) {
		double pu = u.x * x + u.y * y + u.z * z, pv = v.x * x + v.y * y + v.z * z;
		boolean inside = false;
		int n = corners.size();
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double ui = coordU(corners.get(i)), vi = coordV(corners.get(i));
			double uj = coordU(corners.get(j)), vj = coordV(corners.get(j));
			if ((vi > pv) != (vj > pv) && pu < (uj - ui) * (pv - vi) / (vj - vi) + ui)
				inside = !inside;
		}
		return inside;
	}

	/** The distance, in the plane, from the point moved onto the plane to the polygon: zero inside. */
	public double distanceTo(double x, double y, double z) {
		if (isInside(x, y, z))
			return 0.0;
		double pu = u.x * x + u.y * y + u.z * z, pv = v.x * x + v.y * y + v.z * z;
		double best = Double.POSITIVE_INFINITY;
		int n = corners.size();
		for (int i = 0; i < n; i++) {
			double au = coordU(corners.get(i)), av = coordV(corners.get(i));
			double bu = coordU(corners.get((i + 1) % n)), bv = coordV(corners.get((i + 1) % n));
			double du = bu - au, dv = bv - av;
			double len2 = du * du + dv * dv;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((pu - au) * du + (pv - av) * dv) / len2));
			best = Math.min(best, Math.hypot(pu - au - t * du, pv - av - t * dv));
		}
		return best;
	}

	/**
	 * Where the ray meets the polygon, no farther than the limit; null when it misses. With twoSided a ray
	 * from below counts too. The hit's normal is the plane's.
	 */
	public Hit intersectRay(Vector32 start, Vector3 direction, boolean twoSided, double limit) {
		Vector3f n = plane.getNormal();
		double denominator = n.x * direction.x + n.y * direction.y + n.z * direction.z;
		if (denominator == 0.0 || (!twoSided && denominator > 0.0))
			return null;
		double t = -plane.signedDistance(start.x, start.y, start.z) / denominator;
		if (t < 0.0 || t > limit)
			return null;
		double x = start.x + t * direction.x, y = start.y + t * direction.y, z = start.z + t * direction.z;
		if (!isInside(x, y, z))
			return null;
		return new Hit(new Point3f((float) x, (float) y, (float) z), n);
	}

	private double coordU(Tuple3f p) {
		return u.x * p.x + u.y * p.y + u.z * p.z;
	}

	private double coordV(Tuple3f p) {
		return v.x * p.x + v.y * p.y + v.z * p.z;
	}
}
