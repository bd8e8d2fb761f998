package unnamed;

import org.jogamp.vecmath.Tuple2d;

import geom.DoublePoint;

/** A box in a plane, empty until a point is put in. */
public class Bounds {

	private final DoublePoint min = new DoublePoint(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final DoublePoint max = new DoublePoint(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	/** Grows the box to hold the point. */
	public void include(double x, double y) {
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
	}

	/** Grows the box to hold the point. */
	public void expand(Tuple2d point) {
		include(point.x, point.y);
	}

	/** Moves every side out by the margin. */
	public void expand(double margin) {
		min.x -= margin;
		min.y -= margin;
		max.x += margin;
		max.y += margin;
	}

	public DoublePoint min() {
		return min;
	}

	public DoublePoint max() {
		return max;
	}

	public DoublePoint getMinPoint() {
		return new DoublePoint(min);
	}

	public double getWidth() {
		return max.x - min.x;
	}

	public double getHeight() {
		return max.y - min.y;
	}

	/** Whether the box holds a point. */
	public boolean isValid() {
		return min.x <= max.x && min.y <= max.y;
	}

	/** Whether the box holds more than a point. */
	public static boolean hasExtent(Bounds bounds) {
		return bounds != null && bounds.isValid() && (bounds.getWidth() > 0 || bounds.getHeight() > 0);
	}
}
