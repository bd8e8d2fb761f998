package geom;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

public class Point2 extends Point2f {

	public Point2() {
	}

	public Point2(float x, float y) {
		super(x, y);
	}

	public Point2(Tuple2f t) {
		super(t);
	}

	public Point2(Tuple2d t) {
		super(t);
	}
}
