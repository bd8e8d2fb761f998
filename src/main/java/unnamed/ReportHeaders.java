package unnamed;

/** The header lines of exported header files: comment lines. */
public enum ReportHeaders {
	INSTANCE;

	/** What begins a header line. */
	public String prefix() {
		return "# ";
	}
}
