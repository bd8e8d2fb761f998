package c;

import org.jogamp.vecmath.Matrix4d;

public class p extends Matrix4d {

	public p() {
	}

	public p(Matrix4d m) {
		super(m);
	}
}
