package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Point3f;
import geom.Vector3;

/** The flat region a polygon of points encloses (a circle's outline, say), in the least-squares plane of its points; open, only the outline itself. */
public class PolylineSurface extends Surface {

	private final List<Point3f> points;
	private final boolean open;
	private final Intersection plane;
	// the plane's own axes, for the inside test (none without a plane)
	private final Vector3 u;
	private final Vector3 v;

	public PolylineSurface(List<Point3f> points, boolean open) {
		this.points = new ArrayList<>(points);
		this.open = open;
		this.plane = PlaneFitter.fitPlane(this.points);
		if (plane == null) {
			u = null;
			v = null;
		} else {
			Vector3 n = plane.direction;
			u = Math.abs(n.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
			v = new Vector3();
			v.cross(n, u);
			v.normalize();
			u.cross(v, n);
		}
	}

	@Override
	public boolean isValid() {
		return plane != null;
	}

	@Override
	public Vector3 getNormal() {
		return plane == null ? new Vector3(0, 0, 1) : new Vector3(plane.direction);
	}

	@Override
	public Vector3 closestPoint(double x, double y, double z) {
		Vector3 best = null;
		double bestD = Double.POSITIVE_INFINITY;
		if (!open && plane != null) {
			// the foot of the point on the plane, when it falls inside the polygon
			double d = PlaneFitter.offset(plane, new double[] { x, y, z });
			Vector3 foot = new Vector3(x - d * plane.direction.x, y - d * plane.direction.y, z - d * plane.direction.z);
			if (inside(foot))
				return foot;
		}
		int n = points.size();
		int edges = open ? n - 1 : n;
		for (int i = 0; i < edges; i++) {
			Point3f a = points.get(i), b = points.get((i + 1) % n);
			double ex = b.x - a.x, ey = b.y - a.y, ez = b.z - a.z;
			double len2 = ex * ex + ey * ey + ez * ez;
			double t = len2 == 0 ? 0 : ((x - a.x) * ex + (y - a.y) * ey + (z - a.z) * ez) / len2;
			t = Math.max(0, Math.min(1, t));
			Vector3 q = new Vector3(a.x + t * ex, a.y + t * ey, a.z + t * ez);
			double d = (q.x - x) * (q.x - x) + (q.y - y) * (q.y - y) + (q.z - z) * (q.z - z);
			if (d < bestD) {
				bestD = d;
				best = q;
			}
		}
		return best != null ? best : new Vector3(x, y, z);
	}

	// even-odd test of the point (on the plane) against the polygon, in the plane's own axes
	private boolean inside(Vector3 p) {
		double px = p.dot(u), py = p.dot(v);
		boolean in = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			Vector3 a = new Vector3(points.get(i)), b = new Vector3(points.get(j));
			double ax = a.dot(u), ay = a.dot(v), bx = b.dot(u), by = b.dot(v);
			if ((ay > py) != (by > py) && px < (bx - ax) * (py - ay) / (by - ay) + ax)
				in = !in;
		}
		return in;
	}

	@Override
	public boolean contains(Ground bounds) {
		for (Point3f p : points)
			if (!bounds.holds(p))
				return false;
		return !points.isEmpty();
	}
}
