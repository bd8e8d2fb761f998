package unnamed;

import geom.Displacement;
import geom.Matrix4;
import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

/**
 * Converts between the scene coordinates (y up) and the coordinates shown to the user and
 * stored in files (z up): (x, y, z) <-> (-x, z, y). The swap is its own inverse.
 */
public class CoordinateConverter {

	// the swap as a matrix
	public static final Matrix4 defaultTransform = new Matrix4(new double[] {
			-1, 0, 0, 0,
			0, 0, 1, 0,
			0, 1, 0, 0,
			0, 0, 0, 1 });

	// ---- points and vectors

	public static Displacement toDisplay(double x, double y, double z) {
		return new Displacement(-x, z, y);
	}

	public static Displacement fromDisplay(double x, double y, double z) {
		return new Displacement(-x, z, y);
	}

	public static Vector3 c(float x, float y, float z) {
		return toDisplay(x, y, z);
	}

	public static void convertCoordinates(Vector3 v) {
		v.set(-v.x, v.z, v.y);
	}

	public static Point3f convert(Point3f p) {
		return new Point3f(-p.x, p.z, p.y);
	}

	// the matrix m expressed in the swapped coordinates
	public static Matrix4 convert(Matrix4d m) {
		Matrix4 result = new Matrix4(defaultTransform);
		result.mul(m);
		result.mul(defaultTransform);
		return result;
	}

	// file values scaled to metres, placed by the page matrix, then moved so that the region origin
	// and the chosen corner become the origin (each part is skipped when missing)
	public static Matrix4 convert(double scale, Matrix4d pageMatrix, Tuple3d regionOrigin, Tuple3d corner) {
		Matrix4 result = new Matrix4();
		result.setIdentity();
		if (regionOrigin != null)
			result.setTranslation(new Vector3(-regionOrigin.x, -regionOrigin.y, -regionOrigin.z));
		if (corner != null) {
			Matrix4 shift = new Matrix4();
			shift.setIdentity();
			shift.setTranslation(new Vector3(-corner.x, -corner.y, -corner.z));
			result.mul(shift);
		}
		if (pageMatrix != null)
			result.mul(pageMatrix);
		Matrix4 units = new Matrix4();
		units.set(scale);
		result.mul(units);
		return result;
	}

	/**
	 * The transform of the position dialog, to apply on an item's placement: the scale about the pivot
	 * (coordinates), then a move by the offset (relative) or of the pivot to the position (absolute). The
	 * position and pivot are given in the source frame's coordinates; the formats only name the files' kinds.
	 */
	public static Matrix4 convert(boolean relative, Vector32 position, Vector3 offset, Vector3 coordinates, Vector3 scale,
			Frame2 source, ListItem importFormat, ListItem exportFormat) {
		Vector32 pivot = Location.toWorld(new Vector32(coordinates), source);
		Vector32 target = Location.toWorld(position, source);
		Vector3 move = relative ? new Vector3(offset) : new Vector3(target.x - pivot.x, target.y - pivot.y, target.z - pivot.z);
		Matrix4 result = new Matrix4();
		result.setIdentity();
		result.setTranslation(new Vector3(pivot.x + move.x, pivot.y + move.y, pivot.z + move.z));
		Matrix4 scaling = new Matrix4();
		scaling.setIdentity();
		scaling.m00 = scale.x;
		scaling.m11 = scale.y;
		scaling.m22 = scale.z;
		result.mul(scaling);
		Matrix4 back = new Matrix4();
		back.setIdentity();
		back.setTranslation(new Vector3(-pivot.x, -pivot.y, -pivot.z));
		result.mul(back);
		return result;
	}

	// the point p transformed by m (unchanged without a matrix)
	public static Vector32 transform(Tuple3d p, Matrix4d m) {
		Vector32 result = new Vector32(p);
		if (m != null)
			result.set(m.m00 * p.x + m.m01 * p.y + m.m02 * p.z + m.m03,
					m.m10 * p.x + m.m11 * p.y + m.m12 * p.z + m.m13,
					m.m20 * p.x + m.m21 * p.y + m.m22 * p.z + m.m23);
		return result;
	}

	// ---- the horizontal plane (x, z) of the scene as homogeneous 2D points (x, y, 1)

	public static Vector32 toPlane(Tuple3d p) {
		return new Vector32(p.x, p.z, 1.0);
	}

	public static Vector32 fromPlane(Tuple3d v) {
		return new Vector32(v.x, 0.0, v.y);
	}

	// ---- text

	// the point in the coordinates shown to the user
	public static String format(double x, double y, double z) {
		Displacement d = toDisplay(x, y, z);
		return String.format(Locale.US, "(%.3f, %.3f, %.3f)", d.x, d.y, d.z);
	}

	public static String format(Tuple3d p) {
		return format(p.x, p.y, p.z);
	}

	// the 16 values of m row by row, optionally in the swapped coordinates, optionally one row a line
	public static String format(Matrix4f m, boolean display, boolean multiline) {
		Matrix4d values = display ? convert(new Matrix4(m)) : new Matrix4(m);
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			if (row > 0)
				text.append(multiline ? "\n" : " ");
			for (int col = 0; col < 4; col++)
				text.append(col == 0 ? "" : " ").append(String.format(Locale.US, "%.6f", values.getElement(row, col)));
		}
		return text.toString();
	}
}
