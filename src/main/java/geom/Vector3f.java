package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Vector3f extends org.jogamp.vecmath.Vector3f {

	public Vector3f() {
	}

	public Vector3f(float x, float y, float z) {
		super(x, y, z);
	}

	public Vector3f(Tuple3f t) {
		super(t);
	}

	/**
	 * Double components are narrowed to float, so precision can be lost.
	 */
	public Vector3f(Tuple3d t) {
		super(t);
	}
}
