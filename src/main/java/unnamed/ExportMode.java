package unnamed;

/** What an {@link ExportTask} writes of an imported session: its data listing (DATAL) or its attributes (ATT). */
public enum ExportMode {
	DATAL("datal"),
	ATT("att");

	private final String suffix;

	ExportMode(String suffix) {
		this.suffix = suffix;
	}

	/** The suffix of the file written in the mode. */
	public String getSuffix() {
		return suffix;
	}
}
