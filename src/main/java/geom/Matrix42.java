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

	// the rotational component as a quaternion
	public void getRotationScale(Quat4f q) {
		get(q);
	}
}
