package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Point3f;
import geom.Vector32;
import org.jogamp.vecmath.Tuple3f;

/** A polyline: points joined in order. */
public class Segment {
	private final List<Vector32> points = new ArrayList<>();

	public Segment() {
	}

	/** The polyline through the points. */
	public Segment(List<? extends Tuple3f> points) {
		for (Tuple3f p : points)
			this.points.add(new Vector32(p));
	}

	/** The points, in order. */
	public List<Point3f> getPoints() {
		List<Point3f> result = new ArrayList<>();
		for (Vector32 p : points)
			result.add(new Point3f(p));
		return result;
	}

	/** The straight segment from a to b. */
	public static Segment between(Vector32 a, Vector32 b) {
		Segment segment = new Segment();
		segment.points.add(new Vector32(a));
		segment.points.add(new Vector32(b));
		return segment;
	}

	/** The number of points. */
	public int count() {
		return points.size();
	}

	/** The i-th point. */
	public Point3f pointAt(int i) {
		return new Point3f(points.get(i));
	}

	/** Adds a point at the end. */
	public void addPoint(Tuple3f p) {
		points.add(new Vector32(p));
	}

	/** The point halfway along the polyline; null for one without points. */
	public Vector32 midpoint() {
		if (points.isEmpty())
			return null;
		double total = 0;
		for (int i = 1; i < points.size(); i++)
			total += points.get(i - 1).distance(points.get(i));
		double left = total / 2;
		for (int i = 1; i < points.size(); i++) {
			Vector32 a = points.get(i - 1), b = points.get(i);
			double d = a.distance(b);
			if (d >= left && d > 0) {
				Vector32 m = new Vector32();
				m.interpolate(a, b, left / d);
				return m;
			}
			left -= d;
		}
		return new Vector32(points.get(points.size() - 1));
	}
}
