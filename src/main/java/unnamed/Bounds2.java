package unnamed;

import geom.Vector32;

/** An axis-aligned box, empty (min above max) until a point is added. */
public class Bounds2 {

	private final Vector32 min = new Vector32(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Vector32 max = new Vector32(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public Bounds2() {
	}

	public Bounds2(Bounds2 other) {
		min.set(other.min);
		max.set(other.max);
	}

	/** True for a box that holds at least one point. */
	public static boolean isValid(Bounds2 bounds) {
		return bounds != null && bounds.min.x <= bounds.max.x && bounds.min.y <= bounds.max.y
				&& bounds.min.z <= bounds.max.z;
	}

	public Vector32 getMin() {
		return min;
	}

	public Vector32 getMax() {
		return max;
	}

	/** Grows the box to hold the point. */
	public void extend(double x, double y, double z) {
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		min.z = Math.min(min.z, z);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
		max.z = Math.max(max.z, z);
	}

	/** Moves every side outwards by the margin. */
	public void expand(double margin) {
		min.x -= margin;
		min.y -= margin;
		min.z -= margin;
		max.x += margin;
		max.y += margin;
		max.z += margin;
	}

	/** True when the boxes share a point (touching counts). */
	public boolean overlaps(Bounds2 other) {
		return min.x <= other.max.x && other.min.x <= max.x && min.y <= other.max.y && other.min.y <= max.y
				&& min.z <= other.max.z && other.min.z <= max.z;
	}
}
