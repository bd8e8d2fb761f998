package geometry;

// another name of geom.Point2
public class Point2 extends geom.Point2 {

	public Point2(float x, float y) {
		super(x, y);
	}
}
