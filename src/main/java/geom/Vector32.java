package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Point3d;

// a 3D position (transforms apply their translation to it)
public class Vector32 extends Point3d implements Vector3Like {

	public Vector32() {
	}

	public Vector32(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector32(double[] p) {
		super(p);
	}

	public Vector32(Tuple3d t) {
		super(t);
	}

	public Vector32(Tuple3f t) {
		super(t);
	}

	public Vector32 getPoint() {
		return this;
	}

	public Vector3 getVector() {
		return new Vector3(this);
	}
}
