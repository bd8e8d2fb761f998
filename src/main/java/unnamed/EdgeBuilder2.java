package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;

/**
 * A box shape: the box [x0, x1] by [y0, y1] by [z0, z1] in a frame's coordinates, with the faces chosen to draw
 * (-x, +x, -y, +y, -z, +z). It picks and measures as a solid box.
 */
public class EdgeBuilder2 extends Attachment {

	private final Location location;
	private Constraints frame = new Constraints();
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	private boolean[] faces = { true, true, true, true, true, true };

	/** A box of the application in the location (the project's place its frame is given in). */
	public EdgeBuilder2(App2 app, Location location) {
		super("", "box");
		this.location = location;
	}

	public void setBox(Constraints frame, double x0, double y0, double z0, double x1, double y1, double z1) {
		this.frame = new Constraints(frame);
		// Each axis is sorted so that min never exceeds max, whatever order the corners come in;
		// distanceTo and intersect rely on it.
		min[0] = Math.min(x0, x1);
		min[1] = Math.min(y0, y1);
		min[2] = Math.min(z0, z1);
		max[0] = Math.max(x0, x1);
		max[1] = Math.max(y0, y1);
		max[2] = Math.max(z0, z1);
	}

	public void setFaces(boolean[] faces) {
		// The order is -x, +x, -y, +y, -z, +z: face / 2 is the axis, and an even face lies on the
		// min side.
		this.faces = faces.clone();
	}

	public Location getLocation() {
		return location;
	}

	/** The signed distance of the point from the box: negative inside. */
	@Override
	public double distanceTo(double x, double y, double z) {
		// The point is taken into the box's frame first.
		Vector32 p = frame.project(x, y, z);
		double[] q = { p.x, p.y, p.z };
		// For the box [0, 2] on every axis: (1, 1, 1) gives -1; (3, 1, 1) gives 1; (4, 5, 1) gives
		// the square root of 13. Outside, the excesses add as squares; inside, the nearest face
		// decides.
		double outside = 0, inside = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			double c = 0.5 * (min[i] + max[i]), h = 0.5 * (max[i] - min[i]);
			double d = Math.abs(q[i] - c) - h;
			outside += Math.max(d, 0) * Math.max(d, 0);
			inside = Math.max(inside, d);
		}
		return outside > 0 ? Math.sqrt(outside) : inside;
	}

	/** Where the ray first meets the box (by the slabs), with the normal of the face it meets; null when it misses. */
	@Override
	public Hit intersect(Vector32 point, Vector3 direction) {
		Vector32 o = frame.project(point.x, point.y, point.z);
		Vector3 d = frame.toLocal(direction.x, direction.y, direction.z);
		double[] oo = { o.x, o.y, o.z }, dd = { d.x, d.y, d.z };
		double tNear = Double.NEGATIVE_INFINITY, tFar = Double.POSITIVE_INFINITY;
		int axis = -1, farAxis = -1;
		double sign = 0, farSign = 0;
		for (int i = 0; i < 3; i++) {
			// A ray parallel to a slab misses unless its origin lies between that slab's planes.
			if (dd[i] == 0) {
				if (oo[i] < min[i] || oo[i] > max[i])
					return null;
				continue;
			}
			double t1 = (min[i] - oo[i]) / dd[i], t2 = (max[i] - oo[i]) / dd[i];
			// Entering through the min plane while moving up gives normal -1. After the swap
			// below, entry through the max plane gives +1, and leaving is the opposite face.
			double s = -Math.signum(dd[i]);
			if (t1 > t2) {
				double t = t1;
				t1 = t2;
				t2 = t;
			}
			if (t1 > tNear) {
				tNear = t1;
				axis = i;
				sign = s;
			}
			if (t2 < tFar) {
				tFar = t2;
				farAxis = i;
				farSign = -s;
			}
		}
		// axis stays -1 only for a zero direction, which meets no face.
		if (tNear > tFar || tFar < 0 || axis < 0)
			return null;
		// From inside the box (tNear < 0), the hit is where the ray leaves, with the normal of
		// that face.
		double t = tNear >= 0 ? tNear : tFar;
		if (tNear < 0) {
			axis = farAxis;
			sign = farSign;
		}
		Vector32 hit = frame.toWorld(oo[0] + t * dd[0], oo[1] + t * dd[1], oo[2] + t * dd[2]);
		double[] n = new double[3];
		n[axis] = sign;
		return new Hit(new Point3f(hit), new Vector3f(frame.toVector(n[0], n[1], n[2])));
	}

	@Override
	public Bounds2 getBounds() {
		Bounds2 box = new Bounds2();
		for (int i = 0; i < 8; i++) {
			// Bits 0, 1 and 2 of i pick min or max per axis. All 8 corners go to world
			// coordinates, so a turned frame is still enclosed.
			Vector32 c = frame.toWorld((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1], (i & 4) == 0 ? min[2] : max[2]);
			box.extend(c.x, c.y, c.z);
		}
		return box;
	}

	/** The box's chosen faces as quads. */
	@Override
	public BuiltShape build(Constraint view, Attachment owner) {
		ShapeNode node = new ShapeNode();
		int count = 0;
		for (boolean f : faces)
			count += f ? 4 : 0;
		if (count > 0) {
			QuadArray quads = new QuadArray(count, GeometryArray.COORDINATES);
			int k = 0;
			for (int face = 0; face < 6; face++) {
				if (!faces[face])
					continue;
				// a and b are the other two axes in cyclic order, spanning the face's four
				// corners.
				int axis = face / 2;
				double fixed = face % 2 == 0 ? min[axis] : max[axis];
				int a = (axis + 1) % 3, b = (axis + 2) % 3;
				double[][] corners = { { min[a], min[b] }, { max[a], min[b] }, { max[a], max[b] }, { min[a], max[b] } };
				for (double[] c : corners) {
					double[] q = new double[3];
					q[axis] = fixed;
					q[a] = c[0];
					q[b] = c[1];
					quads.setCoordinate(k++, frame.toWorld(q[0], q[1], q[2]));
				}
			}
			node.addChild(new Shape3D(quads));
		}
		return new BuiltShape(node);
	}
}
