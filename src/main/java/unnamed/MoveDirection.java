package unnamed;

import geom.Vector3;
import geom.Vector32;

/** A step of a view's camera: sideways, up and down, forward and backward, in the camera's own axes. */
public enum MoveDirection {
	MOVE_LEFT(-1, 0, 0),
	MOVE_RIGHT(1, 0, 0),
	MOVE_UP(0, 1, 0),
	MOVE_DOWN(0, -1, 0),
	MOVE_FORWARD(0, 0, -1),
	MOVE_BACKWARD(0, 0, 1);

	/**
	 * the length of a step, as a part of the distance from the eye to the point the view turns around; that distance
	 * is 1 without one or nearer, so a step is never shorter than the walker's (a tenth of a metre)
	 */
	public static final double STEP = 0.1;

	private final int x;
	private final int y;
	private final int z;

	MoveDirection(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Moves the view's camera (and the point it turns around) one step this way. */
	public void apply(Flags view) {
		BufferedCanvas3D camera = view.getView();
		geom.Matrix4 frame = camera.getTransform();
		Vector3 step = new Vector3(frame.m00 * x + frame.m01 * y + frame.m02 * z,
				frame.m10 * x + frame.m11 * y + frame.m12 * z, frame.m20 * x + frame.m21 * y + frame.m22 * z);
		Vector32 eye = camera.getOrigin(null);
		Vector32 pivot = camera.getPosition(null);
		double distance = pivot == null ? 1 : Math.max(eye.distance(pivot), 1);
		step.scale(STEP * distance);
		frame.m03 += step.x;
		frame.m13 += step.y;
		frame.m23 += step.z;
		camera.setTransform(frame, null, true);
		if (pivot != null)
			camera.setPosition(pivot.x + step.x, pivot.y + step.y, pivot.z + step.z, null);
	}
}
