package unnamed;

/** The context a settings panel works in. */
public class AppContext2 {

	/** A range of angles, from x to y (radians). */
	public static class Range extends geom.DoublePoint {
	}
}
