package unnamed;

import geom.Displacement;
import geom.DoublePoint;
import geom.Point3f;
import geom.Rotation;
import geom.SketchPoint;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Static point/vector helpers. Points and vectors come in double (Vector32 / Vector3)
 * and float (Point3f / Vector3f) flavours; a plane is given by a point and a normal,
 * a line or ray by a point and a direction.
 */
public class VectorMath {

	// ---- distances

	public static double distance(Tuple3f a, Tuple3d b) {
		return distance(new Vector32(a), b);
	}

	public static double distance(Tuple3d a, Tuple3f b) {
		return distance(a, new Vector32(b));
	}

	public static double distance(Tuple3d a, Tuple3d b) {
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float distance(Tuple3f a, Tuple3f b) {
		return (float) distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float distance(SketchPoint a, SketchPoint b) {
		return (float) distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double distance(Tuple2d a, Tuple2d b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public static double distance(double x0, double y0, double z0, double x1, double y1, double z1) {
		return Math.sqrt(distanceSquared(x0, y0, z0, x1, y1, z1));
	}

	// distance from p to the axis-aligned box of the given size around center (0 inside)
	public static double distance(Tuple3f p, Tuple3f center, Tuple3f size) {
		double dx = Math.max(Math.abs(p.x - center.x) - 0.5 * size.x, 0.0);
		double dy = Math.max(Math.abs(p.y - center.y) - 0.5 * size.y, 0.0);
		double dz = Math.max(Math.abs(p.z - center.z) - 0.5 * size.z, 0.0);
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public static float distanceF(Tuple3f a, Tuple3f b) {
		return distance(a, b);
	}

	public static double distanceBetween(Tuple3d a, Tuple3d b) {
		return distance(a, b);
	}

	public static double distanceSq(Tuple3d a, Tuple3d b) {
		return distanceSquared(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double distanceSquared(double x0, double y0, double z0, double x1, double y1, double z1) {
		double dx = x1 - x0;
		double dy = y1 - y0;
		double dz = z1 - z0;
		return dx * dx + dy * dy + dz * dz;
	}

	// distance between two points measured along a direction
	public static double distanceAlong(Tuple3d a, Tuple3d b, Tuple3d dir) {
		return distanceAlong(a.x, a.y, a.z, b.x, b.y, b.z, dir.x, dir.y, dir.z);
	}

	public static double distanceAlong(double x0, double y0, double z0, double x1, double y1, double z1,
			double dx, double dy, double dz) {
		double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
		return Math.abs(dot(x1 - x0, y1 - y0, z1 - z0, dx, dy, dz)) / len;
	}

	// distance of (x, y, z) from the plane through p with normal n
	public static double planeDistance(double x, double y, double z, double px, double py, double pz,
			double nx, double ny, double nz) {
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		return Math.abs(dot(x - px, y - py, z - pz, nx, ny, nz)) / len;
	}

	// ---- products

	public static double dot(Tuple3d a, Tuple3d b) {
		return dot(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static double dot(Tuple3d a, Tuple3f b) {
		return dot(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float dot(Tuple3f a, Tuple3f b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static double dot(double x0, double y0, double z0, double x1, double y1, double z1) {
		return x0 * x1 + y0 * y1 + z0 * z1;
	}

	public static double dotXyz(double x0, double y0, double z0, double x1, double y1, double z1) {
		return dot(x0, y0, z0, x1, y1, z1);
	}

	public static double dotProduct(Tuple3d a, Tuple3d b) {
		return dot(a, b);
	}

	public static double dotProduct(double x0, double y0, double z0, double x1, double y1, double z1) {
		return dot(x0, y0, z0, x1, y1, z1);
	}

	// weighted sum a*x + b*y + c*z
	public static double measure(double x, double y, double z, double a, double b, double c) {
		return dot(x, y, z, a, b, c);
	}

	public static Vector3 cross(Tuple3d a, Tuple3d b) {
		return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public static Vector3 cross(Tuple3f a, Tuple3d b) {
		return cross(new Vector3(a), b);
	}

	public static Vector3f cross(Tuple3f a, Tuple3f b) {
		return new Vector3f(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	// unit vector of axis x v
	public static Vector3 crossAxis(Tuple3f axis, Tuple3d v) {
		Vector3 result = cross(axis, v);
		result.normalize();
		return result;
	}

	// length of a x b
	public static double crossLength(Tuple3f a, Tuple3f b) {
		return cross(a, b).length();
	}

	// ---- differences and offsets

	// a - b
	public static Vector3 subtract(Tuple3d a, Tuple3d b) {
		return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	// a - b
	public static Vector3f sub(Tuple3f a, Tuple3f b) {
		return new Vector3f(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	// from a to b
	public static Vector3 difference(Tuple3d a, Tuple3d b) {
		return subtract(b, a);
	}

	// from (x0, y0, z0) to (x1, y1, z1)
	public static Vector3 difference(double x0, double y0, double z0, double x1, double y1, double z1) {
		return new Vector3(x1 - x0, y1 - y0, z1 - z0);
	}

	// from a to b
	public static Vector3f vectorBetween(Tuple3f a, Tuple3f b) {
		return sub(b, a);
	}

	// the vector from a to b, or null when the points coincide
	public static Vector3 intersect(Tuple3f a, Tuple3d b) {
		Vector3 d = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		return d.lengthSquared() == 0.0 ? null : d;
	}

	// unit vector from a to b, or null when the points coincide
	public static Vector3 direction(Tuple3d a, Tuple3d b) {
		Vector3 d = difference(a, b);
		double len = d.length();
		if (len == 0.0)
			return null;
		d.scale(1.0 / len);
		return d;
	}

	// unit vector from a to b, or null when the points coincide
	public static Vector3f direction(Tuple3f a, Tuple3f b) {
		Vector3f d = vectorBetween(a, b);
		float len = d.length();
		if (len == 0.0f)
			return null;
		d.scale(1.0f / len);
		return d;
	}

	public static Vector3f normal(Tuple3f a, Tuple3f b) {
		return direction(a, b);
	}

	public static Vector32 add(Tuple3d p, Tuple3d v) {
		return offset(p, v, 1.0);
	}

	public static Vector32 combine(Tuple3d p, Tuple3d v) {
		return add(p, v);
	}

	// p + d * dir
	public static Vector32 offset(Tuple3d p, Tuple3d dir, double d) {
		return new Vector32(p.x + d * dir.x, p.y + d * dir.y, p.z + d * dir.z);
	}

	public static Vector32 offsetBy(Tuple3d p, Tuple3d dir, double d) {
		return offset(p, dir, d);
	}

	public static Vector32 offsetPoint(Tuple3d p, Tuple3d dir, double d) {
		return offset(p, dir, d);
	}

	public static Vector32 offsetPoint(Tuple3d p, Tuple3f dir, double d) {
		return offset(p, new Vector3(dir), d);
	}

	public static Point3f offsetPoint(Tuple3f p, Tuple3f dir, double d) {
		return new Point3f((float) (p.x + d * dir.x), (float) (p.y + d * dir.y), (float) (p.z + d * dir.z));
	}

	public static Vector32 midpoint(Tuple3d a, Tuple3d b) {
		return new Vector32(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
	}

	public static Point3f midpoint(Tuple3f a, Tuple3f b) {
		return new Point3f(0.5f * (a.x + b.x), 0.5f * (a.y + b.y), 0.5f * (a.z + b.z));
	}

	public static DoublePoint midpoint(Tuple2d a, Tuple2d b) {
		return new DoublePoint(0.5 * (a.x + b.x), 0.5 * (a.y + b.y));
	}

	public static Point3f midpointF(Tuple3f a, Tuple3f b) {
		return midpoint(a, b);
	}

	// ---- projections and intersections

	// intersection of the line through o along d with the plane through p with normal n; null when parallel
	public static Vector32 intersectPlane(double px, double py, double pz, double nx, double ny, double nz,
			double ox, double oy, double oz, double dx, double dy, double dz) {
		double denom = dot(dx, dy, dz, nx, ny, nz);
		if (denom == 0.0)
			return null;
		double t = dot(px - ox, py - oy, pz - oz, nx, ny, nz) / denom;
		return new Vector32(ox + t * dx, oy + t * dy, oz + t * dz);
	}

	// plane (p, n), line (o, d)
	public static Vector32 intersectPlane(Tuple3d p, Tuple3d n, Tuple3d o, Tuple3d d) {
		return intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, o.x, o.y, o.z, d.x, d.y, d.z);
	}

	// plane (p, n), line (o, d)
	public static Vector32 intersectPlane(Tuple3d p, Tuple3d n, Tuple3f o, Tuple3d d) {
		return intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, o.x, o.y, o.z, d.x, d.y, d.z);
	}

	// ray (o, d), plane (p, n); with inPlace the result is also written into o
	public static Point3f intersectPlane(Point3f o, Tuple3f d, Tuple3f p, Tuple3f n, boolean inPlace) {
		Vector32 hit = intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, o.x, o.y, o.z, d.x, d.y, d.z);
		if (hit == null)
			return null;
		Point3f result = inPlace ? o : new Point3f();
		result.set(hit);
		return result;
	}

	// the point of the plane (p, n) seen from center in the direction of q
	public static Vector32 projectOntoPlane(Tuple3d q, Tuple3d p, Tuple3d n, Tuple3d center) {
		return intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, center.x, center.y, center.z,
				q.x - center.x, q.y - center.y, q.z - center.z);
	}

	// the point of the plane (p, n) seen from center in the direction of q
	// when the line from center to q runs along the plane, q seen from far along the normal: moved onto the plane along n
	public static Vector32 project(Tuple3d center, Tuple3d p, Tuple3f q, Tuple3d n) {
		Vector32 seen = intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, center.x, center.y, center.z,
				q.x - center.x, q.y - center.y, q.z - center.z);
		return seen != null ? seen : intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, q.x, q.y, q.z, n.x, n.y, n.z);
	}

	// q moved along n onto the plane (p, n); with inPlace the result is written into q
	public static Vector32 project(Vector32 q, Tuple3d p, Tuple3d n, boolean inPlace) {
		double t = dot(p.x - q.x, p.y - q.y, p.z - q.z, n.x, n.y, n.z) / dot(n, n);
		Vector32 result = inPlace ? q : new Vector32();
		result.set(q.x + t * n.x, q.y + t * n.y, q.z + t * n.z);
		return result;
	}

	// q moved along n onto the plane (p, n); with inPlace the result is written into q
	public static Point3f projectToPlane(Point3f q, Tuple3f p, Tuple3f n, boolean inPlace) {
		double t = dot(p.x - q.x, p.y - q.y, p.z - q.z, n.x, n.y, n.z) / dot(n, n);
		Point3f result = inPlace ? q : new Point3f();
		result.set((float) (q.x + t * n.x), (float) (q.y + t * n.y), (float) (q.z + t * n.z));
		return result;
	}

	// v without its component along n; with inPlace the result is written into v
	public static Vector3 projectOnPlane(Vector3 v, Tuple3d n, boolean inPlace) {
		double t = dot(v, n) / dot(n, n);
		Vector3 result = inPlace ? v : new Vector3();
		result.set(v.x - t * n.x, v.y - t * n.y, v.z - t * n.z);
		return result;
	}

	// q projected onto the line through p along d; with inPlace the result is written into q
	public static Vector32 projectOntoLine(Vector32 q, Tuple3f p, Tuple3d d, boolean inPlace) {
		double t = dot(q.x - p.x, q.y - p.y, q.z - p.z, d.x, d.y, d.z) / dot(d, d);
		Vector32 result = inPlace ? q : new Vector32();
		result.set(p.x + t * d.x, p.y + t * d.y, p.z + t * d.z);
		return result;
	}

	// q moved along d onto the plane through p with normal n
	public static Vector32 slidePoint(Tuple3d q, Tuple3f d, Tuple3f p, Tuple3f n) {
		return intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, q.x, q.y, q.z, d.x, d.y, d.z);
	}

	// q moved along d onto the plane through p with normal n
	public static Point3f reflect(Tuple3f q, Tuple3f d, Tuple3f p, Tuple3f n) {
		Vector32 hit = intersectPlane(p.x, p.y, p.z, n.x, n.y, n.z, q.x, q.y, q.z, d.x, d.y, d.z);
		return hit == null ? null : new Point3f(hit);
	}

	// parameter along line (p0, d0) of its closest approach to line (p1, d1); NaN when parallel
	private static double closestParameter(double p0x, double p0y, double p0z, double d0x, double d0y, double d0z,
			double p1x, double p1y, double p1z, double d1x, double d1y, double d1z) {
		double a = dot(d0x, d0y, d0z, d0x, d0y, d0z);
		double b = dot(d0x, d0y, d0z, d1x, d1y, d1z);
		double c = dot(d1x, d1y, d1z, d1x, d1y, d1z);
		double wx = p0x - p1x, wy = p0y - p1y, wz = p0z - p1z;
		double d = dot(d0x, d0y, d0z, wx, wy, wz);
		double e = dot(d1x, d1y, d1z, wx, wy, wz);
		double denom = a * c - b * b;
		if (denom == 0.0)
			return Double.NaN;
		return (b * e - c * d) / denom;
	}

	// the point of line (p0, d0) closest to line (p1, d1); null when parallel
	public static Point3f intersectLine(Tuple3f p0, Tuple3f d0, Tuple3f p1, Tuple3f d1) {
		double s = closestParameter(p0.x, p0.y, p0.z, d0.x, d0.y, d0.z, p1.x, p1.y, p1.z, d1.x, d1.y, d1.z);
		if (Double.isNaN(s))
			return null;
		return new Point3f((float) (p0.x + s * d0.x), (float) (p0.y + s * d0.y), (float) (p0.z + s * d0.z));
	}

	// the point of ray (p0, d0) closest to line (p1, d1); null when parallel
	public static Vector32 intersectRay(Tuple3f p0, Tuple3d d0, Tuple3d p1, Tuple3d d1) {
		double s = closestParameter(p0.x, p0.y, p0.z, d0.x, d0.y, d0.z, p1.x, p1.y, p1.z, d1.x, d1.y, d1.z);
		if (Double.isNaN(s))
			return null;
		return new Vector32(p0.x + s * d0.x, p0.y + s * d0.y, p0.z + s * d0.z);
	}

	// midpoint of the closest approach of lines (p0, d0) and (p1, d1); null when parallel;
	// with inPlace the result is written into p0
	public static Vector32 intersectLines(Vector32 p0, Tuple3d d0, Tuple3d p1, Tuple3d d1, boolean inPlace) {
		double s = closestParameter(p0.x, p0.y, p0.z, d0.x, d0.y, d0.z, p1.x, p1.y, p1.z, d1.x, d1.y, d1.z);
		double t = closestParameter(p1.x, p1.y, p1.z, d1.x, d1.y, d1.z, p0.x, p0.y, p0.z, d0.x, d0.y, d0.z);
		if (Double.isNaN(s) || Double.isNaN(t))
			return null;
		Vector32 result = inPlace ? p0 : new Vector32();
		result.set(0.5 * (p0.x + s * d0.x + p1.x + t * d1.x), 0.5 * (p0.y + s * d0.y + p1.y + t * d1.y),
				0.5 * (p0.z + s * d0.z + p1.z + t * d1.z));
		return result;
	}

	// the point where the ray (o, d) meets the plane through p facing along n; null when parallel
	public static Vector32 closestPoint(Tuple3d p, Tuple3d n, Tuple3d o, Tuple3d d) {
		return intersectPlane(p, n, o, d);
	}

	// ---- tests

	public static boolean isValid(Tuple3d v) {
		return v != null && Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z)
				&& (v.x != 0.0 || v.y != 0.0 || v.z != 0.0);
	}

	// whether a and b are within angle eps of each other; unless sameDirection opposite vectors count too
	public static boolean isParallel(Vector3 a, Vector3 b, double eps, boolean sameDirection) {
		double angle = a.angle(b);
		if (!sameDirection)
			angle = Math.min(angle, Math.PI - angle);
		return angle < eps;
	}

	// ---- rotations

	// v rotated about the direction of r by the length of r (radians)
	public static Vector32 rotate(Tuple3d v, Tuple3d r) {
		double angle = Math.sqrt(dot(r, r));
		if (angle == 0.0)
			return new Vector32(v);
		double kx = r.x / angle, ky = r.y / angle, kz = r.z / angle;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double kv = dot(kx, ky, kz, v.x, v.y, v.z);
		return new Vector32(
				v.x * cos + (ky * v.z - kz * v.y) * sin + kx * kv * (1 - cos),
				v.y * cos + (kz * v.x - kx * v.z) * sin + ky * kv * (1 - cos),
				v.z * cos + (kx * v.y - ky * v.x) * sin + kz * kv * (1 - cos));
	}

	public static Rotation identityRotation() {
		Rotation r = new Rotation();
		r.setIdentity();
		return r;
	}

	// ---- constants

	public static Vector3f unitX() {
		return new Vector3f(1.0f, 0.0f, 0.0f);
	}

	public static Vector3f unitY() {
		return new Vector3f(0.0f, 1.0f, 0.0f);
	}

	public static Vector3f unitZ() {
		return new Vector3f(0.0f, 0.0f, 1.0f);
	}

	// the up direction of the scene (y)
	public static Vector3f worldUp() {
		return unitY();
	}

	public static Vector3f defaultAxis() {
		return worldUp();
	}

	public static Displacement origin() {
		return new Displacement();
	}

	// ---- scalars

	// metres rounded to whole millimetres
	public static double round(double value) {
		return Math.round(value * 1000.0) / 1000.0;
	}

	// an angle in radians brought into [0, 2pi) for display
	public static double toDisplayAngle(double angle) {
		double a = angle % (2.0 * Math.PI);
		return a < 0.0 ? a + 2.0 * Math.PI : a;
	}

	// an angle in radians brought into (-pi, pi]
	public static double toRotationAngle(double angle) {
		double a = toDisplayAngle(angle);
		return a > Math.PI ? a - 2.0 * Math.PI : a;
	}
}
