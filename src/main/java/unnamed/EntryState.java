package unnamed;

/** Where a shared snapshot stands in the validation workflow: waiting, validated or refused. */
public enum EntryState {
	PENDING("Pending"),
	VALIDATED("Validated"),
	REFUSED("Refused");

	private final String label;

	EntryState(String label) {
		this.label = label;
	}

	/** The state's name as the snapshot list shows it. */
	public String getLabel() {
		return label;
	}
}
