package unnamed;

/** Fixed tolerances of the scene items, in metres: the smallest size an item may take, the clearance round a sphere, and the tolerance of plane fits. */
public class Config3 {

	/** Lengths below this count as zero (a flat prism, a closed polygon). */
	public static final double EPSILON = 1.0e-4;
	/** The smallest size (diameter, side) an item may be given. */
	public static double minSize = 0.01;
	/** The clearance added round a sphere when it is split or dilated. */
	public static double clearance = 0.05;
	/** How far a point may lie from a fitted plane and still count for it. */
	public static double fitTolerance = 0.005;
}
