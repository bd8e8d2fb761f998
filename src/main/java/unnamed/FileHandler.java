package unnamed;

/** Reads one kind of file into the program. */
public interface FileHandler {

	/** The handler of the program's own project files. */
	FileHandler DEFAULT = FileKind.MSZ;

	/** Whether the handler reads files of the kind. */
	boolean accepts(FileFilter2 fileFilter);

	/** Whether files of the kind are only read, never written back. */
	default boolean isReadOnly() {
		return false;
	}

	/** Where files of the kind are kept. */
	default Priority getLocation() {
		return Priority.LOCAL;
	}
}
