package unnamed;

import geom.Matrix42;

import org.jogamp.vecmath.Matrix4f;

/** Helpers for the single-precision transforms (Matrix42) of scene items: products, inverses, points, text. */
public final class GeometryUtil {

	private GeometryUtil() {
	}

	public static Matrix42 identity() {
		Matrix42 m = new Matrix42();
		m.setIdentity();
		return m;
	}

	public static Matrix42 createIdentity() {
		return identity();
	}

	/** The inverse; a singular matrix or none gives the identity. */
	public static Matrix42 invert(Matrix4f m) {
		Matrix42 result = identity();
		if (m == null)
			return result;
		Matrix42 copy = new Matrix42(m);
		try {
			copy.invert();
		} catch (RuntimeException singular) {
			return result;
		}
		return copy;
	}

	/** m[0] * m[1] * ..., null factors left out. */
	public static Matrix42 multiply(Matrix4f[] m) {
		Matrix42 result = identity();
		for (Matrix4f factor : m)
			if (factor != null)
				result.mul(factor);
		return result;
	}

	/** The 16 values row by row, separated by spaces. */
	public static String format(Matrix4f m) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				text.append(row + col == 0 ? "" : " ").append(m.getElement(row, col));
		return text.toString();
	}

	// single coordinates of a transformed point (w = 1) or direction (w = 0)

	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		return Euler.projectX(x, y, z, w, m);
	}

	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return Euler.projectY(x, y, z, w, m);
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return Euler.projectZ(x, y, z, w, m);
	}
}
