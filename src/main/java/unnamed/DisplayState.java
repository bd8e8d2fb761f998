package unnamed;

/** How a snapshot of the shared folder stands against the copy applied here, as the snapshot list shows it. */
public enum DisplayState {
	UNDEFINED,
	UP_TO_DATE,
	NEW,
	OUTDATED,
	IGNORED,
	DELETED,
	ERROR;

	/** The state's place in the counts by state. */
	public int getIndex() {
		return ordinal();
	}
}
