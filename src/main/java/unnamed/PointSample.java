package unnamed;

import geom.Vector32;

/** A sample that is only a point (picked, or made by a check): no colour. */
public class PointSample extends Sample {

	public PointSample(double x, double y, double z) {
		super(x, y, z, 0);
	}

	public PointSample(Vector32 p) {
		this(p.x, p.y, p.z);
	}
}
