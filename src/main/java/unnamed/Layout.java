package unnamed;

/** The layout of an exported point tree's description. */
public enum Layout {
	/** One "key=value" line a value. */
	FLAT
}
