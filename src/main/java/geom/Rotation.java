package geom;

import org.jogamp.vecmath.Matrix3d;

// a 3x3 rotation
public class Rotation extends Matrix3d {

	public Rotation() {
	}
}
