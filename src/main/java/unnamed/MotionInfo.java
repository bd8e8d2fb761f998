package unnamed;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

/**
 * A drag on a view's canvas, from a start to an end pixel: the scene points under them on the plane of the element
 * being edited (the one the program's edit holds, see {@link TransformHandle}), or on the view's front plane when no
 * element is held or the rays run along its plane.
 */
public class MotionInfo {

	private final Vector32 start;
	private final Vector32 end;

	/** The drag in the view; the points are given in the location's coordinates (the scene's for null). */
	public MotionInfo(Constraint view, DoublePoint from, DoublePoint to, Location location) {
		ProjectedBounds rays = new ProjectedBounds(view, to, from, location);
		AxisFrame plane = TransformHandle.getInstance().getTarget() instanceof Element2 element ? element.getTargetFrame() : null;
		start = onPlane(rays.firstBounds, rays.firstTransform, plane, view, from, location);
		end = onPlane(rays.secondBounds, rays.secondTransform, plane, view, to, location);
	}

	private static Vector32 onPlane(Vector32 origin, Vector3 direction, AxisFrame plane, Constraint view, DoublePoint pixel,
			Location location) {
		Vector32 hit = plane == null || origin == null || direction == null ? null
				: VectorMath.intersectPlane(plane.getPosition(), plane.getDirection(), origin, direction);
		return hit != null ? hit
				: Location.toLocal(view.projectPoint((int) Math.round(pixel.x), (int) Math.round(pixel.y)), location);
	}

	public Vector32 getStart() {
		return start;
	}

	public Vector32 getEnd() {
		return end;
	}
}
