package unnamed;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector32;

/**
 * The camera a scan is rendered from (BaseJob.runTask): its position, its rotation (null: the job's transform) and
 * the angle one pixel of its film spans, given as its tangent. Its film is an all-round panorama.
 */
public class RayTracer {

	private final Vector32 camera;
	private final Matrix4 orientation;
	private final double viewAngle;

	public RayTracer(Vector32 camera, Matrix4 orientation, double viewAngle) {
		this.camera = camera;
		this.orientation = orientation;
		this.viewAngle = viewAngle;
	}

	public Vector32 getCamera() {
		return camera;
	}

	/** The camera's rotation; null when it is the job's. */
	public Matrix4 getOrientation() {
		return orientation;
	}

	/** The film's angular size: all round (2 pi) by top to bottom (pi). */
	public DoublePoint getFilmSize() {
		return new DoublePoint(2 * Math.PI, Math.PI);
	}

	@Override
	public String toString() {
		return "camera " + camera + ", pixel angle " + Math.atan(viewAngle);
	}
}
