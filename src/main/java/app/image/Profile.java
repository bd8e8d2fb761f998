package app.image;

/** The format version of an encoded image grid. */
public enum Profile {
	UNDEFINED,
	FORMAT_V1;

	/** Whether images of the format keep an alpha channel (empty cells transparent): the versioned format does. */
	public boolean hasAlpha() {
		return this == FORMAT_V1;
	}
}
