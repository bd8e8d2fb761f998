package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import geom.Point3f;
import geom.Vector3;

/** The parallelogram of three corners a, b, c (b the corner between the two others): a rectangle from three of its corners in order. */
public class PlaneSurface extends Surface {

	private final Vector3 corner;
	private final Vector3 edgeU;
	private final Vector3 edgeV;
	private final Vector3 normal = new Vector3();

	public PlaneSurface(Tuple3f a, Tuple3f b, Tuple3f c) {
		corner = new Vector3(b);
		edgeU = new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
		edgeV = new Vector3(c.x - b.x, c.y - b.y, c.z - b.z);
		normal.cross(edgeV, edgeU);
		if (normal.length() > 0)
			normal.normalize();
	}

	@Override
	public boolean isValid() {
		return normal.lengthSquared() > 0.5;
	}

	@Override
	public Vector3 getNormal() {
		return new Vector3(normal);
	}

	@Override
	public Vector3 closestPoint(double x, double y, double z) {
		// the point's coordinates along the two edges, clamped to the patch
		double px = x - corner.x, py = y - corner.y, pz = z - corner.z;
		double uu = edgeU.dot(edgeU), vv = edgeV.dot(edgeV), uv = edgeU.dot(edgeV);
		double pu = px * edgeU.x + py * edgeU.y + pz * edgeU.z;
		double pv = px * edgeV.x + py * edgeV.y + pz * edgeV.z;
		double det = uu * vv - uv * uv;
		double s = det == 0 ? 0 : (pu * vv - pv * uv) / det;
		double t = det == 0 ? 0 : (pv * uu - pu * uv) / det;
		s = Math.max(0, Math.min(1, s));
		t = Math.max(0, Math.min(1, t));
		return new Vector3(corner.x + s * edgeU.x + t * edgeV.x, corner.y + s * edgeU.y + t * edgeV.y,
				corner.z + s * edgeU.z + t * edgeV.z);
	}

	@Override
	public boolean contains(Ground bounds) {
		for (Point3f p : corners())
			if (!bounds.holds(p))
				return false;
		return true;
	}

	private List<Point3f> corners() {
		return List.of(new Point3f(corner), new Point3f(new Vector3(corner.x + edgeU.x, corner.y + edgeU.y, corner.z + edgeU.z)),
				new Point3f(new Vector3(corner.x + edgeU.x + edgeV.x, corner.y + edgeU.y + edgeV.y, corner.z + edgeU.z + edgeV.z)),
				new Point3f(new Vector3(corner.x + edgeV.x, corner.y + edgeV.y, corner.z + edgeV.z)));
	}
}
