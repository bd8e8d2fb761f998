package unnamed;

import java.util.List;

import geom.Point3f;
import geom.Vector3;

/**
 * Least-squares planes through points: the plane through the centroid whose normal is the direction of least spread
 * (the eigenvector of the smallest eigenvalue of the points' covariance).
 */
public class PlaneFitter {

	/** The unit normal of the plane fitted to the points, turned to the side their order winds round (counter-clockwise seen from it); null for fewer than three points. */
	public static Vector3 fitNormal(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		Intersection plane = fitPlane(points);
		if (plane == null)
			return null;
		Vector3 normal = plane.direction;
		// Newell's sum gives the side the polygon winds round
		Vector3 sum = PolygonFitter.newellSum(points);
		if (normal.x * sum.x + normal.y * sum.y + normal.z * sum.z < 0)
			normal.negate();
		return normal;
	}

	/**
	 * A copy of the polyline with its points moved onto their least-squares plane; with keepEnds its first and last
	 * points stay where they are (so it still joins its neighbours). A polyline of fewer than three points, or of
	 * points on one line, is copied as it is.
	 */
	public static Segment refine(Segment segment, boolean keepEnds) {
		int n = segment.count();
		List<Point3f> points = new java.util.ArrayList<>(n);
		for (int i = 0; i < n; i++)
			points.add(segment.pointAt(i));
		Intersection plane = fitPlane(points);
		Segment result = new Segment();
		for (int i = 0; i < n; i++) {
			Point3f p = points.get(i);
			if (plane == null || keepEnds && (i == 0 || i == n - 1)) {
				result.addPoint(p);
				continue;
			}
			double d = offset(plane, new double[] { p.x, p.y, p.z });
			result.addPoint(new Point3f((float) (p.x - d * plane.direction.x), (float) (p.y - d * plane.direction.y),
					(float) (p.z - d * plane.direction.z)));
		}
		return result;
	}

	/** The length of the polyline, in the units of its points (metres in the scene). */
	public static double computeMetric(Segment route) {
		if (route == null)
			return 0.0;
		double length = 0.0;
		for (int i = 1; i < route.count(); i++)
			length += route.pointAt(i - 1).distance(route.pointAt(i));
		return length;
	}

	/**
	 * The least-squares plane of the points (Tuple3d, Tuple3f or {@link Sample}; others are skipped): point is the
	 * centroid, direction the unit normal, residual the mean squared distance of the points from the plane, error the
	 * largest distance. Null for fewer than three points or points on one line.
	 */
	static Intersection fitPlane(List<?> points) {
		if (points == null)
			return null;
		double sx = 0, sy = 0, sz = 0;
		int n = 0;
		for (Object o : points) {
			double[] q = Evaluator.coordinates(o);
			if (q == null)
				continue;
			sx += q[0];
			sy += q[1];
			sz += q[2];
			n++;
		}
		if (n < 3)
			return null;
		double cx = sx / n, cy = sy / n, cz = sz / n;
		double[][] c = new double[3][3];
		for (Object o : points) {
			double[] q = Evaluator.coordinates(o);
			if (q == null)
				continue;
			double[] d = { q[0] - cx, q[1] - cy, q[2] - cz };
			for (int a = 0; a < 3; a++)
				for (int b = 0; b < 3; b++)
					c[a][b] += d[a] * d[b];
		}
		double[] values = new double[3];
		double[][] vectors = eigen(c, values);
		int min = 0;
		for (int i = 1; i < 3; i++)
			if (values[i] < values[min])
				min = i;
		int max = 0;
		for (int i = 1; i < 3; i++)
			if (values[i] > values[max])
				max = i;
		int mid = 3 - min - max;
		if (min == max || values[mid] <= 1e-12 * Math.max(values[max], 1e-300))
			return null;
		Intersection plane = new Intersection();
		plane.point = new Vector3(cx, cy, cz);
		plane.direction = new Vector3(vectors[0][min], vectors[1][min], vectors[2][min]);
		plane.direction.normalize();
		double sum = 0, worst = 0;
		for (Object o : points) {
			double[] q = Evaluator.coordinates(o);
			if (q == null)
				continue;
			double d = Math.abs((q[0] - cx) * plane.direction.x + (q[1] - cy) * plane.direction.y + (q[2] - cz) * plane.direction.z);
			sum += d * d;
			worst = Math.max(worst, d);
		}
		plane.residual = sum / n;
		plane.error = worst;
		plane.distance = Math.sqrt(plane.residual);
		return plane;
	}

	/** The distance of the point from the plane of the fit, signed along its normal. */
	static double offset(Intersection plane, double[] q) {
		return (q[0] - plane.point.x) * plane.direction.x + (q[1] - plane.point.y) * plane.direction.y
				+ (q[2] - plane.point.z) * plane.direction.z;
	}

	/** Eigenvalues (into values) and eigenvectors (the columns of the result) of a symmetric 3x3 matrix, by Jacobi rotations. */
	static double[][] eigen(double[][] matrix, double[] values) {
		double[][] a = new double[3][3];
		for (int i = 0; i < 3; i++)
			a[i] = matrix[i].clone();
		double[][] v = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
		for (int sweep = 0; sweep < 50; sweep++) {
			double off = Math.abs(a[0][1]) + Math.abs(a[0][2]) + Math.abs(a[1][2]);
			if (off < 1e-300)
				break;
			for (int p = 0; p < 2; p++) {
				for (int q = p + 1; q < 3; q++) {
					if (Math.abs(a[p][q]) < 1e-300)
						continue;
					double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					if (theta == 0)
						t = 1;
					double cs = 1 / Math.sqrt(t * t + 1), sn = t * cs;
					for (int k = 0; k < 3; k++) {
						double akp = a[k][p], akq = a[k][q];
						a[k][p] = cs * akp - sn * akq;
						a[k][q] = sn * akp + cs * akq;
					}
					for (int k = 0; k < 3; k++) {
						double apk = a[p][k], aqk = a[q][k];
						a[p][k] = cs * apk - sn * aqk;
						a[q][k] = sn * apk + cs * aqk;
					}
					for (int k = 0; k < 3; k++) {
						double vkp = v[k][p], vkq = v[k][q];
						v[k][p] = cs * vkp - sn * vkq;
						v[k][q] = sn * vkp + cs * vkq;
					}
				}
			}
		}
		for (int i = 0; i < 3; i++)
			values[i] = a[i][i];
		return v;
	}
}
