package c;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

public class w extends Point3d {

	public w() {
	}

	public w(double x, double y, double z) {
		super(x, y, z);
	}

	public w(Tuple3f t) {
		super(t);
	}
}
