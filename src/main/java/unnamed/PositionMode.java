package unnamed;

/** Which coordinates a point input edits. */
public enum PositionMode {
	/** x, y and z. */
	POSITION3
}
