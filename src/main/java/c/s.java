package c;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

// another name of geom.Matrix42
public class s extends geom.Matrix42 {

	/** The identity: a transform that leaves things where they are. */
	public s() {
		// Set here, so the result does not rest on what the superclass leaves.
		setIdentity();
	}

	public s(Matrix4f m) {
		super(m);
	}

	public s(Matrix4d m) {
		super(m);
	}
}
