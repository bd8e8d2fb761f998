package unnamed;

/** The order the point renderer walks the point tree in. */
public enum WalkMethod {
	DEFAULT, BREADTH_FIRST, DEPTH_FIRST
}
