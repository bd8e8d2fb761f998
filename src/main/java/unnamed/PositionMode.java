package unnamed;

/** Which coordinates a point input edits; for the options of an import task, what kind of value it edits. */
public enum PositionMode {
	/** x, y and z. */
	POSITION3,
	/** A file path. */
	PATH,
	/** A text shown as a log. */
	STRING_LOG
}
