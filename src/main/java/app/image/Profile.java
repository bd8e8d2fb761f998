package app.image;

/** The format version of an encoded image grid. */
public enum Profile {
	UNDEFINED,
	FORMAT_V1
}
