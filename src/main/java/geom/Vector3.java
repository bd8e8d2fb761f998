package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public class Vector3 extends Vector3d implements Vector3Like, BaseVector3 {

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector3(Tuple3d t) {
		super(t);
	}

	public Vector3(Tuple3f t) {
		super(t);
	}

	public Vector32 getPoint() {
		return new Vector32(this);
	}

	public Vector3 getVector() {
		return this;
	}
}
