package unnamed;

import geom.DoublePoint;
import geom.Matrix2;
import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;
import geom.Rotation;
import geom.Vector32;
import geom.Vector3Like;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * Matrix and angle helpers. Euler angles (x, y, z) are rotations about the x, y and z axes,
 * applied in that order (R = Rz * Ry * Rx). Spherical angles are a longitude in [0, 2pi)
 * measured from +x towards +y and a latitude in [-pi/2, pi/2] towards +z.
 */
public class Euler {

	// ---- creation

	public static Matrix4 identity() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	public static Matrix42 create() {
		Matrix42 m = new Matrix42();
		m.setIdentity();
		return m;
	}

	// rotation from Euler angles
	private static Matrix3d rotation(double x, double y, double z) {
		Matrix3d rx = new Matrix3d();
		rx.rotX(x);
		Matrix3d ry = new Matrix3d();
		ry.rotY(y);
		Matrix3d r = new Matrix3d();
		r.rotZ(z);
		r.mul(ry);
		r.mul(rx);
		return r;
	}

	// m followed by the rotation of the given Euler angles (applied first)
	public static Matrix4 rotate(Matrix4d m, Tuple3d angles) {
		Matrix4 r = identity();
		r.setRotation(rotation(angles.x, angles.y, angles.z));
		Matrix4 result = new Matrix4(m);
		result.mul(r);
		return result;
	}

	// the matrix whose columns are the given axes, translated to origin
	public static Matrix4 fromAxes(Vector3d axisX, Vector3d axisY, Vector3d axisZ, Tuple3d origin) {
		Matrix4 m = identity();
		m.setColumn(0, axisX.x, axisX.y, axisX.z, 0.0);
		m.setColumn(1, axisY.x, axisY.y, axisY.z, 0.0);
		m.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0.0);
		m.setTranslation(new Vector3d(origin));
		return m;
	}

	// rotation by angle about axis, where axis is given in the frame of axes x, y, z
	public static Matrix4 fromAxes(Vector3d axis, double angle, Vector3d x, Vector3d y, Vector3d z) {
		Matrix4 basis = fromAxes(x, y, z, new Vector3d());
		Matrix4 rotation = identity();
		rotation.set(new AxisAngle4d(axis, angle));
		Matrix4 inverse = new Matrix4(basis);
		inverse.transpose();
		return product(new Matrix4[] { basis, rotation, inverse });
	}

	// translation t plus offset o, turned by angle about the vertical axis through c, scaled by s
	public static Matrix4 toMatrix(double tx, double ty, double tz, double angle, double cx, double cy, double cz,
			double ox, double oy, double oz, double sx, double sy, double sz) {
		Matrix4 move = identity();
		move.setTranslation(new Vector3d(tx + ox + cx, ty + oy + cy, tz + oz + cz));
		Matrix4 turn = identity();
		turn.rotY(angle);
		Matrix4 back = identity();
		back.setTranslation(new Vector3d(-cx, -cy, -cz));
		Matrix4 scale = identity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		return product(new Matrix4[] { move, turn, back, scale });
	}

	// ---- products and inverses

	// m[0] * m[1] * ...
	public static Matrix4 product(Matrix4d[] m) {
		Matrix4 result = identity();
		for (Matrix4d factor : m)
			result.mul(factor);
		return result;
	}

	public static Matrix4 multiply(Matrix4d[] m) {
		return product(m);
	}

	public static Matrix4 combine(Matrix4d[] m) {
		return product(m);
	}

	// product of Matrix4d / Matrix4f factors
	public static Matrix4 compose(Object[] m) {
		Matrix4d[] factors = new Matrix4d[m.length];
		for (int i = 0; i < m.length; i++)
			factors[i] = m[i] instanceof Matrix4f ? new Matrix4((Matrix4f) m[i]) : (Matrix4d) m[i];
		return product(factors);
	}

	public static Matrix4 invert(Matrix4d m) {
		Matrix4 result = new Matrix4(m);
		result.invert();
		return result;
	}

	public static Matrix4 invertMatrix(Matrix4d m) {
		return invert(m);
	}

	public static Matrix2 invert(Matrix2 m) {
		Matrix2 result = new Matrix2();
		result.set(m);
		result.invert();
		return result;
	}

	// ---- translation

	public static Vector32 getTranslation(Matrix4d m) {
		return new Vector32(m.m03, m.m13, m.m23);
	}

	public static Point3f getTranslation(Matrix4f m) {
		return new Point3f(m.m03, m.m13, m.m23);
	}

	public static void setTranslation(Matrix4d m, Vector3Like t) {
		m.setTranslation(t.getVector());
	}

	public static void setTranslation(Matrix4f m, float x, float y, float z) {
		m.setTranslation(new Vector3f(x, y, z));
	}

	// ---- single coordinates of a transformed point (w = 1) or direction (w = 0)

	public static double projectX(double x, double y, double z, double w, Matrix4f m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double projectY(double x, double y, double z, double w, Matrix4f m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double projectZ(double x, double y, double z, double w, Matrix4f m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	// single coordinates of a rotated and scaled point
	public static double rotateX(double x, double y, double z, double scale, Rotation r) {
		return scale * (r.m00 * x + r.m01 * y + r.m02 * z);
	}

	public static double rotateY(double x, double y, double z, double scale, Rotation r) {
		return scale * (r.m10 * x + r.m11 * y + r.m12 * z);
	}

	public static double rotateZ(double x, double y, double z, double scale, Rotation r) {
		return scale * (r.m20 * x + r.m21 * y + r.m22 * z);
	}

	// ---- Euler angles

	// the Euler angles {x, y, z} of the rotation part of m
	public static double[] a(Matrix4d m) {
		Matrix3d r = new Matrix3d();
		m.getRotationScale(r);
		double sy = -r.m20;
		if (sy >= 1.0)
			return new double[] { Math.atan2(r.m01, r.m11), Math.PI / 2.0, 0.0 };
		if (sy <= -1.0)
			return new double[] { Math.atan2(-r.m01, r.m11), -Math.PI / 2.0, 0.0 };
		return new double[] { Math.atan2(r.m21, r.m22), Math.asin(sy), Math.atan2(r.m10, r.m00) };
	}

	public static void decompose(Tuple3d angles, Matrix4d m) {
		angles.set(a(m));
	}

	// ---- spherical angles

	public static void vectorToAngles(double x, double y, double z, DoublePoint out) {
		double lon = Math.atan2(y, x);
		if (lon < 0.0)
			lon += 2.0 * Math.PI;
		out.set(lon, Math.atan2(z, Math.sqrt(x * x + y * y)));
	}

	public static DoublePoint anglesOf(double x, double y, double z) {
		DoublePoint out = new DoublePoint();
		vectorToAngles(x, y, z, out);
		return out;
	}

	// angles of the direction d - p, turned by the rotation m00..m22 (rows)
	public static void matrixToAngles(double dx, double dy, double dz, double px, double py, double pz,
			double m00, double m01, double m02, double m10, double m11, double m12,
			double m20, double m21, double m22, DoublePoint out) {
		double x = dx - px, y = dy - py, z = dz - pz;
		vectorToAngles(m00 * x + m01 * y + m02 * z, m10 * x + m11 * y + m12 * z, m20 * x + m21 * y + m22 * z, out);
	}

	// the unit vector of the given longitude and latitude
	public static void anglesToVector(double lon, double lat, Tuple3d out) {
		double c = Math.cos(lat);
		out.set(c * Math.cos(lon), c * Math.sin(lon), Math.sin(lat));
	}

	public static void sphereToVector(double lon, double lat, Tuple3d out) {
		anglesToVector(lon, lat, out);
	}

	public static void setFromAngles(double lon, double lat, Tuple3d out) {
		anglesToVector(lon, lat, out);
	}

	// ---- text and streams

	public static String describe(Matrix4f m) {
		if (m == null)
			return String.valueOf(m);
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			text.append(row == 0 ? "[" : "; ");
			for (int col = 0; col < 4; col++)
				text.append(col == 0 ? "" : " ").append(String.format(Locale.US, "%.4f", m.getElement(row, col)));
		}
		return text.append("]").toString();
	}

	// one text line: prefix, the 16 values row by row, suffix
	public static void writeMatrix(Matrix4f m, DataOutputStream out, String prefix, String suffix) {
		StringBuilder text = new StringBuilder(prefix);
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				text.append(row + col == 0 ? "" : " ").append(m.getElement(row, col));
		try {
			out.writeBytes(text.append(suffix).append('\n').toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// the 16 values row by row as floats
	public static void write(Matrix4f m, DataOutputStream out) throws IOException {
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				out.writeFloat(m.getElement(row, col));
	}

	// 16 values row by row, as doubles or as floats (as written by write)
	public static Matrix42 read(DataInputStream in, boolean doubles) throws IOException {
		Matrix42 m = new Matrix42();
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				m.setElement(row, col, doubles ? (float) in.readDouble() : in.readFloat());
		return m;
	}
}
