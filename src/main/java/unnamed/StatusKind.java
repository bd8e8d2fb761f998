package unnamed;

/** The validation status a published version's status text names. */
public enum StatusKind {
	Pending,
	Validated
}
