package unnamed;

import geom.BaseVector;
import geom.BaseVector3;
import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;
import geom.Rotation;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A coordinate frame: an origin and three axes (x, y and the normal z). Local coordinates (u, v, w) stand
 * for the world point origin + u*x + v*y + w*z; the frame is the identity until set.
 */
public class Constraints implements Placement {

	private final Vector32 origin = new Vector32();
	private final Vector3 axisX = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 axisY = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 axisZ = new Vector3(0.0, 0.0, 1.0);
	// the frame this one was copied from, if any
	private Constraints source;

	public Constraints() {
	}

	public Constraints(Constraints other) {
		set(other);
		source = other;
	}

	/** The frame of a local-to-world matrix: its columns are the axes, its translation the origin. */
	public Constraints(Matrix4f m) {
		axisX.set(m.m00, m.m10, m.m20);
		axisY.set(m.m01, m.m11, m.m21);
		axisZ.set(m.m02, m.m12, m.m22);
		origin.set(m.m03, m.m13, m.m23);
	}

	// ---- setting

	public void set(Constraints other) {
		origin.set(other.origin);
		axisX.set(other.axisX);
		axisY.set(other.axisY);
		axisZ.set(other.axisZ);
	}

	public void setFrame(Constraints other) {
		set(other);
	}

	public void setOrigin(Tuple3d p) {
		origin.set(p);
	}

	public void setOrigin(Tuple3f p) {
		origin.set(p);
	}

	public void setPosition(Tuple3d p) {
		origin.set(p);
	}

	public void setPosition(Tuple3f p) {
		origin.set(p);
	}

	public void setTranslation(double x, double y, double z) {
		origin.set(x, y, z);
	}

	/**
	 * Sets x and y from the given directions, the normal z = x cross y (unit length). With orthogonalize y is
	 * turned in the plane of x and y to stand square on x; with normalize x and y are made unit length.
	 */
	public void setAxes(Tuple3d x, Tuple3d y, boolean normalize, boolean orthogonalize) {
		axisX.set(x);
		axisY.set(y);
		axisZ.cross(axisX, axisY);
		axisZ.normalize();
		if (orthogonalize) {
			double length = axisY.length();
			axisY.cross(axisZ, axisX);
			axisY.normalize();
			axisY.scale(length);
		}
		if (normalize) {
			axisX.normalize();
			axisY.normalize();
		}
	}

	public void setAxes(Tuple3f x, Tuple3f y, boolean normalize, boolean orthogonalize) {
		setAxes(new Vector3(x), new Vector3(y), normalize, orthogonalize);
	}

	public void setAxisPair(Tuple3d x, Tuple3d y, boolean normalize, boolean orthogonalize) {
		setAxes(x, y, normalize, orthogonalize);
	}

	public void init(Tuple3d x, Tuple3d y, boolean normalize, boolean orthogonalize) {
		setAxes(x, y, normalize, orthogonalize);
	}

	/** Looks along forward with up as y: x = up cross forward, z = forward with its part along up removed. */
	public void setOrientation(Tuple3d forward, Tuple3d up, boolean normalize, boolean orthogonalize) {
		Vector3 x = new Vector3();
		x.cross(new Vector3(up), new Vector3(forward));
		setAxes(x, up, normalize, orthogonalize);
	}

	/**
	 * Makes the direction the normal z (unit length); x and y are chosen square on it: with keepX the
	 * current x with its part along the normal removed, else any perpendicular.
	 */
	public void setAxis(BaseVector direction, boolean keepX) {
		setNormal(direction.getVector(), keepX);
	}

	public void setDirection(BaseVector3 direction, boolean keepX) {
		setNormal(direction.getVector(), keepX);
	}

	private void setNormal(Tuple3d normal, boolean keepX) {
		Vector3 z = new Vector3(normal);
		z.normalize();
		Vector3 x = new Vector3(axisX);
		x.scaleAdd(-x.dot(z), z, x);
		if (!keepX || x.lengthSquared() < 1e-12) {
			// any direction not along z, made square on it
			Vector3 helper = Math.abs(z.y) < 0.9 ? new Vector3(0.0, 1.0, 0.0) : new Vector3(1.0, 0.0, 0.0);
			x.cross(helper, z);
		}
		x.normalize();
		axisZ.set(z);
		axisX.set(x);
		axisY.cross(axisZ, axisX);
	}

	/** The axes from the columns of the rotation; with normalize they are made unit length. */
	public void setRotation(Rotation r, boolean normalize) {
		r.getColumn(0, axisX);
		r.getColumn(1, axisY);
		r.getColumn(2, axisZ);
		if (normalize) {
			axisX.normalize();
			axisY.normalize();
			axisZ.normalize();
		}
	}

	/** Turns this frame into its inverse: the world frame as seen from this one. */
	public void invert() {
		Matrix4 m = toMatrix();
		m.invert();
		axisX.set(m.m00, m.m10, m.m20);
		axisY.set(m.m01, m.m11, m.m21);
		axisZ.set(m.m02, m.m12, m.m22);
		origin.set(m.m03, m.m13, m.m23);
	}

	/** Turns the frame so its normal is the plane's, x kept as far as it lies off the normal. */
	public void setPlane(PolygonPlane plane) {
		if (plane != null)
			setNormal(new Vector3(plane.getNormal()), true);
	}

	/**
	 * Where the ray meets the width by height rectangle centred on the origin in the frame's x-y plane (x
	 * across the width, y along the height); null when it misses. With twoSided a ray from behind counts
	 * too. The hit's normal is the frame's z.
	 */
	public Hit intersectRay(Vector32 start, Vector3 direction, boolean twoSided, double width, float height) {
		double denominator = VectorMath.dot(axisZ, direction);
		if (denominator == 0.0 || (!twoSided && denominator > 0.0))
			return null;
		double t = (VectorMath.dot(axisZ, origin) - VectorMath.dot(axisZ, start)) / denominator;
		if (t < 0.0)
			return null;
		Vector32 p = new Vector32(start.x + t * direction.x, start.y + t * direction.y, start.z + t * direction.z);
		Vector3 d = new Vector3(p.x - origin.x, p.y - origin.y, p.z - origin.z);
		if (Math.abs(VectorMath.dot(axisX, d)) > width / 2.0 || Math.abs(VectorMath.dot(axisY, d)) > height / 2.0)
			return null;
		return new Hit(new Point3f(p), new Vector3f(axisZ));
	}

	// ---- derived frames

	/** A copy at the given origin whose normal is the given one, x kept as far as it lies off the normal. */
	public Constraints alignedTo(Tuple3d newOrigin, Tuple3d normal) {
		Constraints result = new Constraints(this);
		result.setOrigin(newOrigin);
		result.setNormal(normal, true);
		return result;
	}

	public Constraints withNormal(Tuple3d newOrigin, Tuple3d normal) {
		return alignedTo(newOrigin, normal);
	}

	/** A copy moved by the step from from to to. */
	public Constraints rebase(Tuple3d from, Tuple3d to) {
		Constraints result = new Constraints(this);
		result.origin.set(origin.x + to.x - from.x, origin.y + to.y - from.y, origin.z + to.z - from.z);
		return result;
	}

	/** The frame this one was copied from; null when it was built directly. */
	public Constraints getSourceFrame() {
		return source;
	}

	// ---- reading

	public Vector32 getOrigin() {
		return new Vector32(origin);
	}

	public Vector32 getBasis() {
		return new Vector32(origin);
	}

	// the origin as a position vector: the frame's direction seen from the world origin
	public Vector32 getDirection() {
		return new Vector32(origin);
	}

	public Point3f getPosition() {
		return new Point3f(origin);
	}

	public Point3f getCenter() {
		return new Point3f(origin);
	}

	// the point the frame stands on (where it was placed)
	public Point3f getWidth() {
		return new Point3f(origin);
	}

	public Vector3f getHeight() {
		return new Vector3f(axisX);
	}

	public Vector3f getDepth() {
		return new Vector3f(axisY);
	}

	public Vector3f getLimit() {
		return new Vector3f(axisZ);
	}

	// the normal, used as the facing of the frame's surface
	public Vector3f getSize() {
		return new Vector3f(axisZ);
	}

	public Vector3 getNormal() {
		return new Vector3(axisZ);
	}

	public Vector3 getAxis() {
		return new Vector3(axisZ);
	}

	public Vector3f getXAxis() {
		return new Vector3f(axisX);
	}

	public Vector3f getYAxis() {
		return new Vector3f(axisY);
	}

	public Vector3f getZAxis() {
		return new Vector3f(axisZ);
	}

	public Vector3f getAxisX() {
		return new Vector3f(axisX);
	}

	public Vector3f getAxisY() {
		return new Vector3f(axisY);
	}

	public Vector3f getAxisZ() {
		return new Vector3f(axisZ);
	}

	public Vector3f getXDirection() {
		return new Vector3f(axisX);
	}

	public Vector3f getYDirection() {
		return new Vector3f(axisY);
	}

	public Vector3f getZDirection() {
		return new Vector3f(axisZ);
	}

	public Vector3 getPrimaryAxis() {
		return new Vector3(axisX);
	}

	public Vector3 getSecondaryAxis() {
		return new Vector3(axisY);
	}

	public Vector3 getTertiaryAxis() {
		return new Vector3(axisZ);
	}

	/** The local-to-world matrix: the axes as columns, the origin as translation. */
	public Matrix4 toMatrix() {
		return Euler.fromAxes(axisX, axisY, axisZ, origin);
	}

	public Matrix42 getMatrix() {
		return new Matrix42(toMatrix());
	}

	// ---- local to world

	/** The world point of the local coordinates (u, v, w). */
	public Vector32 toWorld(double u, double v, double w) {
		return new Vector32(
				origin.x + u * axisX.x + v * axisY.x + w * axisZ.x,
				origin.y + u * axisX.y + v * axisY.y + w * axisZ.y,
				origin.z + u * axisX.z + v * axisY.z + w * axisZ.z);
	}

	public Vector32 localToWorld(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public Vector32 pointAt(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public Vector32 pointAt(float u, float v, float w) {
		return toWorld(u, v, w);
	}

	public Vector32 offsetBy(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public Vector32 toPoint(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public double computeX(double u, double v, double w) {
		return toWorld(u, v, w).x;
	}

	public double computeY(double u, double v, double w) {
		return toWorld(u, v, w).y;
	}

	public double computeZ(double u, double v, double w) {
		return toWorld(u, v, w).z;
	}

	public double mapX(double u, double v, double w) {
		return toWorld(u, v, w).x;
	}

	public double mapY(double u, double v, double w) {
		return toWorld(u, v, w).y;
	}

	public double mapZ(double u, double v, double w) {
		return toWorld(u, v, w).z;
	}

	public double pointX(double u, double v, double w) {
		return toWorld(u, v, w).x;
	}

	public double pointY(double u, double v, double w) {
		return toWorld(u, v, w).y;
	}

	/** The world direction of the local direction (u, v, w): turned, not moved. */
	public Vector3 toVector(double u, double v, double w) {
		return new Vector3(
				u * axisX.x + v * axisY.x + w * axisZ.x,
				u * axisX.y + v * axisY.y + w * axisZ.y,
				u * axisX.z + v * axisY.z + w * axisZ.z);
	}

	/** The corners of the u-by-v rectangle centred on the local point (cu, cv, cw), counter-clockwise. */
	public List<Point3f> rectangle(double cu, double cv, double cw, double lengthU, double lengthV) {
		double hu = 0.5 * lengthU;
		double hv = 0.5 * lengthV;
		List<Point3f> corners = new ArrayList<>(4);
		corners.add(new Point3f(toWorld(cu - hu, cv - hv, cw)));
		corners.add(new Point3f(toWorld(cu + hu, cv - hv, cw)));
		corners.add(new Point3f(toWorld(cu + hu, cv + hv, cw)));
		corners.add(new Point3f(toWorld(cu - hu, cv + hv, cw)));
		return corners;
	}

	/** Points of the circle of the radius about the local point (cu, cv, cw) in the frame's plane, about step apart. */
	public List<Point3f> sampleCircle(double cu, double cv, double cw, double radius, double step) {
		int count = Math.max(3, (int) Math.ceil(2.0 * Math.PI * radius / step));
		List<Point3f> points = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			double angle = 2.0 * Math.PI * i / count;
			points.add(new Point3f(toWorld(cu + radius * Math.cos(angle), cv + radius * Math.sin(angle), cw)));
		}
		return points;
	}

	// ---- world to local

	// the inverse of the axes' matrix (the transpose for unit, square axes)
	private Matrix3d inverseAxes() {
		Matrix3d m = new Matrix3d();
		m.setColumn(0, axisX);
		m.setColumn(1, axisY);
		m.setColumn(2, axisZ);
		m.invert();
		return m;
	}

	/** The local coordinates of the world point (x, y, z). */
	public Vector32 project(double x, double y, double z) {
		Vector32 local = new Vector32(x - origin.x, y - origin.y, z - origin.z);
		inverseAxes().transform(local);
		return local;
	}

	public Point3f toLocal(Tuple3f p) {
		return new Point3f(project(p.x, p.y, p.z));
	}

	/** The local components of the world direction (x, y, z): turned, not moved. */
	public Vector3 toLocal(double x, double y, double z) {
		Vector3 local = new Vector3(x, y, z);
		inverseAxes().transform(local);
		return local;
	}

	public double localX(double x, double y, double z) {
		return project(x, y, z).x;
	}

	public double localY(double x, double y, double z) {
		return project(x, y, z).y;
	}

	public double localX(Tuple3d p) {
		return project(p.x, p.y, p.z).x;
	}

	public double localY(Tuple3d p) {
		return project(p.x, p.y, p.z).y;
	}

	public double localZ(Tuple3d p) {
		return project(p.x, p.y, p.z).z;
	}

	public double projectX(double x, double y, double z) {
		return project(x, y, z).x;
	}

	public double projectY(double x, double y, double z) {
		return project(x, y, z).y;
	}

	/** Local x of the point held in xyz[0..2]. */
	public double arrayX(double[] xyz) {
		return project(xyz[0], xyz[1], xyz[2]).x;
	}

	public double arrayY(double[] xyz) {
		return project(xyz[0], xyz[1], xyz[2]).y;
	}

	// the local u of the world point, the frame's plane read as (u, v)
	public double heightAt(double x, double y, double z) {
		return project(x, y, z).x;
	}

	public double depthAt(double x, double y, double z) {
		return project(x, y, z).y;
	}

	/** Height of the world point over the frame's plane, along the normal (signed). */
	public double depthOf(double x, double y, double z) {
		return project(x, y, z).z;
	}

	public double heightOf(Tuple3d p) {
		return project(p.x, p.y, p.z).z;
	}

	public double evaluate(double x, double y, double z) {
		return project(x, y, z).z;
	}

	/** Angle of the world point about the normal, from x towards y. */
	public double angleOf(Tuple3d p) {
		Vector32 local = project(p.x, p.y, p.z);
		return Math.atan2(local.y, local.x);
	}

	// ---- text form: origin, x, y, z as 12 numbers

	public String serialize() {
		StringBuilder text = new StringBuilder();
		for (Tuple3d t : new Tuple3d[] { origin, axisX, axisY, axisZ }) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(String.format(Locale.US, "%s %s %s", t.x, t.y, t.z));
		}
		return text.toString();
	}

	public void deserialize(String text) {
		String[] parts = text.trim().split("[\\s,;]+");
		if (parts.length < 12) {
			throw new IllegalArgumentException("frame needs 12 numbers: " + text);
		}
		double[] v = new double[12];
		for (int i = 0; i < 12; i++) {
			v[i] = Double.parseDouble(parts[i]);
		}
		origin.set(v[0], v[1], v[2]);
		axisX.set(v[3], v[4], v[5]);
		axisY.set(v[6], v[7], v[8]);
		axisZ.set(v[9], v[10], v[11]);
	}

	@Override
	public String toString() {
		return serialize();
	}

	// ---- a slice frame's coordinates of a world point (SectionBuilder): across (u, v) and along its normal

	public double getOffsetU(double x, double y, double z) {
		return project(x, y, z).x;
	}

	public double getOffsetV(double x, double y, double z) {
		return project(x, y, z).y;
	}

	public double getSliceCoord(double x, double y, double z) {
		return project(x, y, z).z;
	}
}
