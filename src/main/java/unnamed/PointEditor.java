package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;

import geom.Matrix4;
import geom.Point3f;

/** Moves control points by an edit's transform. */
public class PointEditor {

	/**
	 * Puts the start points, moved by the transform, into the points: the point at index alone (or, with index -1, all
	 * of them), and the point at second too when it is one. Held to a constraint (free false), a point moves only
	 * within the plane given (through the start point, its normal the vector); without a plane, free or not, it moves
	 * freely. True when a point changed.
	 */
	public static boolean apply(List<Point3f> start, Matrix4 transform, int index, int second, boolean free,
			org.jogamp.vecmath.Vector3d plane, List<Point3f> points) {
		if (start == null || transform == null || points == null)
			return false;
		boolean changed = false;
		for (int i = 0; i < start.size() && i < points.size(); i++) {
			if (index >= 0 && i != index && i != second)
				continue;
			Point3d p = new Point3d(start.get(i).x, start.get(i).y, start.get(i).z);
			transform.transform(p);
			if (!free && plane != null) {
				double off = (p.x - start.get(i).x) * plane.x + (p.y - start.get(i).y) * plane.y + (p.z - start.get(i).z) * plane.z;
				double n2 = plane.lengthSquared();
				if (n2 > 0)
					p.scaleAdd(-off / n2, new Point3d(plane), p);
			}
			Point3f q = points.get(i);
			if (q.x != (float) p.x || q.y != (float) p.y || q.z != (float) p.z) {
				q.set((float) p.x, (float) p.y, (float) p.z);
				changed = true;
			}
		}
		return changed;
	}
}
