package c;

import org.jogamp.vecmath.Tuple3d;

// another name of geom.Vector3f
public class F extends geom.Vector3f {

	public F(float x, float y, float z) {
		super(x, y, z);
	}

	/**
	 * Goes through geom.Vector3f, which narrows the double components to float.
	 */
	public F(Tuple3d t) {
		super(t);
	}
}
