package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Displacement extends Vector3 {

	public Displacement() {
	}

	public Displacement(double x, double y, double z) {
		super(x, y, z);
	}

	public Displacement(Tuple3d t) {
		super(t);
	}

	public Displacement(Tuple3f t) {
		super(t);
	}
}
