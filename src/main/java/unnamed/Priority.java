package unnamed;

/** Where the files of a file handler live. */
public enum Priority {
	NONE,
	LOCAL,
	CLOUD
}
