package unnamed;

/** How a property row of an item may be used: changed, only seen, or not shown. */
public enum Access {
	ENABLED, READ_ONLY, HIDDEN
}
