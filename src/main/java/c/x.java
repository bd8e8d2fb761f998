package c;

import org.jogamp.vecmath.Tuple3d;

// another name of geom.Point3f
public class x extends geom.Point3f {

	/**
	 * The coordinates are left as the superclass sets them.
	 */
	public x() {
	}

	public x(float x, float y, float z) {
		super(x, y, z);
	}

	public x(Tuple3d t) {
		super(t);
	}
}
