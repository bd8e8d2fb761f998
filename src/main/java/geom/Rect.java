package geom;

import org.jogamp.vecmath.Tuple4d;

// four double values (x, y, z, w) of a rectangle, transformable as a 4-tuple
public class Rect extends Tuple4d {

	public Rect(double x, double y, double z, double w) {
		super(x, y, z, w);
	}

	public Rect(Tuple4d t) {
		super(t);
	}
}
