package geometry;

import org.jogamp.vecmath.Tuple3d;

// another name of geom.Displacement
public class Displacement extends geom.Displacement {

	public Displacement(double x, double y, double z) {
		super(x, y, z);
	}

	public Displacement(Tuple3d t) {
		super(t);
	}
}
