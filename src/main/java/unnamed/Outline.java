package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import geom.DoublePoint;

/** The outline (convex hull) of points in a plane. */
public final class Outline {

	private Outline() {
	}

	/**
	 * The indices of the points on the convex hull, counter-clockwise from the lowest-leftmost one;
	 * points on a hull edge between two corners are left out. Null for no points.
	 */
	public static List<Integer> traceOutline(List<DoublePoint> points) {
		if (points == null)
			return null;
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < points.size(); i++)
			order.add(i);
		order.sort(Comparator.<Integer>comparingDouble(i -> points.get(i).x).thenComparingDouble(i -> points.get(i).y));
		if (order.size() < 3)
			return order;
		int n = order.size();
		int[] hull = new int[2 * n];
		int k = 0;
		for (int i = 0; i < n; i++) {
			while (k >= 2 && cross(points, hull[k - 2], hull[k - 1], order.get(i)) <= 0)
				k--;
			hull[k++] = order.get(i);
		}
		for (int i = n - 2, lower = k + 1; i >= 0; i--) {
			while (k >= lower && cross(points, hull[k - 2], hull[k - 1], order.get(i)) <= 0)
				k--;
			hull[k++] = order.get(i);
		}
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < k - 1; i++)
			result.add(hull[i]);
		return result;
	}

	/** The convex hull's corners, counter-clockwise. */
	public static List<DoublePoint> of(List<DoublePoint> points) {
		List<DoublePoint> result = new ArrayList<>();
		List<Integer> indices = traceOutline(points);
		if (indices != null)
			for (int i : indices)
				result.add(points.get(i));
		return result;
	}

	private static double cross(List<DoublePoint> p, int o, int a, int b) {
		DoublePoint po = p.get(o), pa = p.get(a), pb = p.get(b);
		return (pa.x - po.x) * (pb.y - po.y) - (pa.y - po.y) * (pb.x - po.x);
	}
}
