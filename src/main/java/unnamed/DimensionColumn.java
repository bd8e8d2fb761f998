package unnamed;

/** The size columns of an assembly's sub-list. */
public enum DimensionColumn implements Option {
	DIAMETER, LENGTH
}
