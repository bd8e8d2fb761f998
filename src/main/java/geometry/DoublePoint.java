package geometry;

// another name of geom.DoublePoint
public class DoublePoint extends geom.DoublePoint {

	public DoublePoint(double x, double y) {
		super(x, y);
	}
}
