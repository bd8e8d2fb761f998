package geom;

import org.jogamp.vecmath.Matrix3d;

public class Matrix2 extends Matrix3d {

	public Matrix2() {
	}
}
