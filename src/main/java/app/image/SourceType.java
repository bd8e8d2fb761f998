package app.image;

/** Where the data of a resource comes from. */
public enum SourceType {
	/**
	 * These three read nothing from a server, unlike REMOTE and STREAM.
	 */
	FILE,
	PACKAGE,
	MEMORY,
	/** Fetched from a URL (e.g. a server). */
	REMOTE,
	/** Streamed from a server on request (a remote tile image). */
	STREAM
}
