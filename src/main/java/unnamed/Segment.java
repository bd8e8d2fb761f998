package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Vector32;

/** A polyline: points joined in order. */
public class Segment {
	private final List<Vector32> points = new ArrayList<>();

	/** The straight segment from a to b. */
	public static Segment between(Vector32 a, Vector32 b) {
		Segment segment = new Segment();
		segment.points.add(new Vector32(a));
		segment.points.add(new Vector32(b));
		return segment;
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
