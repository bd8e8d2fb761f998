package unnamed;

/** How a solid takes part in choosing points: its points taken, left out, or the only ones taken. */
public enum BooleanOperation {
	INCLUDE,
	EXCLUDE,
	/**
	 * This solid's points are the only ones taken; the other solids' points are not.
	 */
	ISOLATE
}
