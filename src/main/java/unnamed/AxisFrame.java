package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;

/**
 * The frame a panel stands in: its centre and its axes (x across, y up the panel, z its normal), as the panel code reads
 * it. It holds a {@link Constraints} frame and answers in the panel code's terms.
 */
public class AxisFrame implements Placement {

	private final Constraints frame;

	public AxisFrame() {
		frame = new Constraints();
	}

	public AxisFrame(Constraints frame) {
		this.frame = new Constraints(frame);
	}

	/** A copy of the frame as a {@link Constraints}. */
	public Constraints toConstraints() {
		return new Constraints(frame);
	}

	/** Takes the origin and axes of the given frame. */
	public void set(Constraints other) {
		frame.set(other);
	}

	public void setAxes(Tuple3d x, Tuple3d y, boolean normalize, boolean orthogonalize) {
		frame.setAxes(x, y, normalize, orthogonalize);
	}

	/** The axes from the two directions along the panel's edges (x, then y), made unit length and square. */
	public void setDirections(Tuple3f x, Tuple3f y, boolean normalize, boolean orthogonalize) {
		frame.setAxes(new Vector3(x), new Vector3(y), true, true);
	}

	public void setOrigin(Tuple3d p) {
		frame.setOrigin(p);
	}

	public void setCenter(Tuple3f p) {
		frame.setOrigin(p);
	}

	/** The centre as a point. */
	public Point3f getOrigin() {
		return frame.getCenter();
	}

	/** The centre. */
	public Vector32 getPosition() {
		return frame.getOrigin();
	}

	/** The normal (z axis). */
	public Vector3 getDirection() {
		return frame.getNormal();
	}

	public Vector3f getAxisX() {
		return frame.getXAxis();
	}

	public Vector3f getAxisY() {
		return frame.getYAxis();
	}

	public Vector3f getAxisZ() {
		return frame.getZAxis();
	}

	/** The world point of the local coordinates. */
	public Vector32 toWorldPoint(double x, double y, double z) {
		return frame.toWorld(x, y, z);
	}

	/** The world direction of the local direction. */
	public Vector3 toWorldVector(double x, double y, double z) {
		return frame.toVector(x, y, z);
	}

	/** The local coordinates of the world point. */
	public Vector32 toLocalPoint(Vector32 p) {
		return frame.project(p.x, p.y, p.z);
	}

	public Point3f toLocal(Tuple3f p) {
		return frame.toLocal(p);
	}

	/** The four corners of the lengthX by lengthY rectangle centred on the local point, counter-clockwise. */
	public List<Point3f> corners(double u, double v, double w, double lengthX, double lengthY) {
		return frame.rectangle(u, v, w, lengthX, lengthY);
	}

	/** The angle (radians) of the world direction in the frame's x-y plane, from x towards y. */
	public double directionAngle(double x, double y, double z) {
		Vector3 local = frame.toLocal(x, y, z);
		return Math.atan2(local.y, local.x);
	}

	/**
	 * True when the other frame lies in this one's plane, turned by a multiple of a quarter turn: the normals agree
	 * within the angle (radians) and the other origin lies within the distance of the plane.
	 */
	public boolean isAligned(AxisFrame other, double angle, double distance) {
		if (other == null)
			return false;
		Vector3 n = frame.getNormal(), m = other.frame.getNormal();
		if (Math.abs(n.dot(m)) < Math.cos(angle))
			return false;
		double turn = Math.abs(directionAngle(other.frame.getXAxis().x, other.frame.getXAxis().y, other.frame.getXAxis().z));
		double off = turn % (Math.PI / 2);
		if (Math.min(off, Math.PI / 2 - off) > angle)
			return false;
		return Math.abs(frame.heightOf(other.frame.getOrigin())) <= distance;
	}

	@Override
	public String toString() {
		return frame.serialize();
	}
}
