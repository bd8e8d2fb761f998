package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** Checks on point lists. */
public final class Lists2 {

	private Lists2() {
	}

	/** True for a ring of at least three points whose last point meets its first (within the tolerance). */
	public static boolean isClosed(List<? extends Tuple3f> points, double tolerance) {
		if (points == null || points.size() < 3)
			return false;
		Tuple3f a = points.get(0), b = points.get(points.size() - 1);
		double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz) <= tolerance;
	}
}
