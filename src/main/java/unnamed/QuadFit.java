package unnamed;

import java.util.List;

import geom.DoublePoint;
import geom.Vector2;

/** A quad fitted to points of a plane: its corners, centre, axes, side lengths and the size it is taken at. */
public class QuadFit {
	/** The outline points it was fitted to, and its corners (counter-clockwise). */
	public List<DoublePoint> points;
	public List<DoublePoint> corners;
	/** The lengths of its first and second sides. */
	public double lengthA;
	public double lengthB;
	/** Whether it has the size asked for. */
	public boolean valid;
	public DoublePoint origin;
	public Vector2 axisA;
	public Vector2 axisB;
	/** The size (along axisA, axisB) it is taken at. */
	public double scaleA;
	public double scaleB;
}
