package unnamed;

/** The order a tree's nodes are visited in. */
public enum TraversalOrder {
	/** Level by level, from the root down. */
	BREADTH_FIRST
}
