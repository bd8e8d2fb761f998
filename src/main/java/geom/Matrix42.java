package geom;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Quat4f;

public class Matrix42 extends Matrix4f {

	public Matrix42() {
	}

	public Matrix42(Matrix4f m) {
		super(m);
	}

	public Matrix42(Matrix4d m) {
		super(m);
	}

	/** Moves the point by the matrix, or with inverse by its inverse (world to local); the point itself is changed. */
	public void applyTo(org.jogamp.vecmath.Tuple3d point, boolean inverse) {
		Matrix4 m = new Matrix4(this);
		if (inverse)
			m.invert();
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(point.x, point.y, point.z);
		m.transform(p);
		point.set(p);
	}

	/** The point in the matrix's local coordinates (with local; else moved by the matrix), as a new point. */
	public Vector32 toLocalPoint(org.jogamp.vecmath.Tuple3f point, boolean local) {
		Vector32 p = new Vector32(point);
		applyTo(p, local);
		return p;
	}

	/** The direction in the matrix's local coordinates (with local; else turned by the matrix): turned, not moved. */
	public Vector3 toLocalVector(org.jogamp.vecmath.Tuple3f direction, boolean local) {
		Matrix4 m = new Matrix4(this);
		if (local)
			m.invert();
		org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(direction.x, direction.y, direction.z);
		m.transform(v);
		return new Vector3(v.x, v.y, v.z);
	}

	// the rotational component as a quaternion
	public void getRotationScale(Quat4f q) {
		get(q);
	}
}
