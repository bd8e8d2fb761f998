package geom;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

public class Matrix4 extends Matrix4d {

	public Matrix4() {
	}

	public Matrix4(double[] v) {
		super(v);
	}

	public Matrix4(Matrix4f m) {
		super(m);
	}

	public Matrix4(Matrix4d m) {
		super(m);
	}
}
