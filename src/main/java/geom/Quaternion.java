package geom;

import org.jogamp.vecmath.Quat4f;

public class Quaternion extends Quat4f {

	public Quaternion() {
	}

	/**
	 * The scalar part w comes last; vecmath scales the four components to unit length.
	 */
	public Quaternion(float x, float y, float z, float w) {
		super(x, y, z, w);
	}
}
