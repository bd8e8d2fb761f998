package geom;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

public class DoublePoint extends Point2d {

	public DoublePoint() {
	}

	public DoublePoint(double x, double y) {
		super(x, y);
	}

	public DoublePoint(Tuple2d t) {
		super(t);
	}

	public DoublePoint(Tuple2f t) {
		super(t);
	}
}
