package unnamed;

/** The kinds of entries of the import's format combo: the user defined format. */
public enum FormatKind {
	USER_DEFINED
}
