package unnamed;

/**
 * The fixed groups of a project's tree that the program looks up by kind: the subscribed
 * (shared) files, the validation process, the autoloaded files, the template of DAC elements
 * the imported files and the tag elements (what the tag-tree tool exports). Each has a code, a flag value and the two keys its session is made under.
 */
public enum Element3 {
	Subscriptions(1, 0x01, "subscriptions", "Subscriptions"),
	ValidationProcess(2, 0x02, "validation", "Validation process"),
	AutoloadFiles(3, 0x04, "autoload", "Autoload files"),
	DacElements(4, 0x08, "dac", "DAC elements"),
	ImportedFiles(5, 0x10, "imported", "Imported files"),
	TagElements(6, 0x20, "tags", "Tag elements");

	private final int code;
	private final int value;
	private final String firstKey;
	private final String secondKey;

	Element3(int code, int value, String firstKey, String secondKey) {
		this.code = code;
		this.value = value;
		this.firstKey = firstKey;
		this.secondKey = secondKey;
	}

	/** The kind code a session of this group carries. */
	public int code() {
		return code;
	}

	/** The flag a session's settings hold when the session belongs to this group. */
	public int getValue() {
		return value;
	}

	/** The type key a session of this group is created under. */
	public String getFirstKey() {
		return firstKey;
	}

	/** The type key: {@link #getFirstKey()}. */
	public String getKey() {
		return firstKey;
	}

	/** The name a session of this group is created under. */
	public String getSecondKey() {
		return secondKey;
	}
}
