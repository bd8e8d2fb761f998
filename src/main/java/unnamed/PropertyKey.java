package unnamed;

/** The keys of the named properties a document or a session carries. */
public enum PropertyKey {
	/** a note shown after the document's name */
	INFO,
	/** the file the session was read from */
	FILE_PATH,
	/** the revision of the session's file */
	REVISION
}
