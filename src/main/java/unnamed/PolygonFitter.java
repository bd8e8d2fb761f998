package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Point3f;
import geom.Vector3;

/** Plane fits and reordering of polygons. */
public final class PolygonFitter {

	private PolygonFitter() {
	}

	/** The points in reverse order, starting from the given index. */
	public static List<Point3f> reverse(List<Point3f> points, int start) {
		List<Point3f> result = new ArrayList<>();
		int n = points.size();
		for (int i = 0; i < n; i++)
			result.add(points.get(((start - i) % n + n) % n));
		return result;
	}

	/**
	 * The unit normal of the polygon by Newell's method: it points to where the corners run
	 * counter-clockwise. Null for fewer than three points or no area.
	 */
	public static Vector3 fitNormal(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		if (points == null || points.size() < 3)
			return null;
		Vector3 sum = newellSum(points);
		double nx = sum.x, ny = sum.y, nz = sum.z;
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (length < 1e-12)
			return null;
		return new Vector3(nx / length, ny / length, nz / length);
	}

	/** The area of the polygon (half the length of its Newell normal). */
	public static double area(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		if (points == null || points.size() < 3)
			return 0.0;
		Vector3 sum = newellSum(points);
		double nx = sum.x, ny = sum.y, nz = sum.z;
		return 0.5 * Math.sqrt(nx * nx + ny * ny + nz * nz);
	}

	/**
	 * Newell's sum over the polygon's edges (the last one closing it), not normalised: twice the polygon's area
	 * along its normal, which points to where the corners run counter-clockwise; zero for a straight outline.
	 */
	static Vector3 newellSum(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		double nx = 0, ny = 0, nz = 0;
		int n = points.size();
		for (int i = 0; i < n; i++) {
			org.jogamp.vecmath.Tuple3f a = points.get(i), b = points.get((i + 1) % n);
			nx += (a.y - b.y) * (a.z + b.z);
			ny += (a.z - b.z) * (a.x + b.x);
			nz += (a.x - b.x) * (a.y + b.y);
		}
		return new Vector3(nx, ny, nz);
	}
}
