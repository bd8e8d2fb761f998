package unnamed;

/** Where a plan image's file stands: picked but not yet taken into the project, taken in as is, or taken in and published. */
public enum PageStatus {
	/** The file path is used as given (the image is not yet stored with the project). */
	INCOMPLETE,
	/** Stored with the project, unprocessed. */
	RAW,
	/** Stored with the project, ready for use. */
	PUBLISHED
}
