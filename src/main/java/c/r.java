package c;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

// another name of geom.Matrix4
public class r extends geom.Matrix4 {

	public r() {
	}

	public r(Matrix4f m) {
		super(m);
	}

	public r(Matrix4d m) {
		super(m);
	}
}
