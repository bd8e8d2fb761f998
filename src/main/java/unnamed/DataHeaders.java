package unnamed;

/** The header lines of exported data files: comment lines of "key: value" entries. */
public enum DataHeaders {
	INSTANCE;

	/** What begins a header line. */
	public String prefix() {
		return "# ";
	}

	public String entry(String key, String value) {
		return key + ": " + value;
	}
}
