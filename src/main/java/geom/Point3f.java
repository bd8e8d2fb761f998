package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Point3f extends org.jogamp.vecmath.Point3f implements Positionable {

	public Point3f() {
	}

	public Point3f(float x, float y, float z) {
		super(x, y, z);
	}

	public Point3f(Tuple3f t) {
		super(t);
	}

	public Point3f(Tuple3d t) {
		super(t);
	}
}
