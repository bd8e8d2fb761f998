package unnamed;

/** What a metadata statement gives: a property of the items it applies to, or a column of their sub-list. */
public enum StatementKind {
	PROPERTY, SUBLIST_COLUMN
}
