package c;

// another name of geom.DoublePoint
public class t extends geom.DoublePoint {

	/**
	 * Both coordinates are kept as doubles; nothing is rounded here.
	 */
	public t(double x, double y) {
		super(x, y);
	}
}
