package unnamed;

/** Reads one kind of file into the program. */
public interface FileHandler {

	/** The handler of the program's own project files. */
	FileHandler DEFAULT = FileKind.MSZ;

	/** The category a kind is listed under when it names none of its own. */
	Messages DEFAULT_CATEGORY = Messages.DEFAULT_GROUP;

	/** Longer text shown for the kind in file dialogs. */
	default String getDescription() {
		return getLabel();
	}

	/** Category the kind is listed under. */
	default Messages getCategory() {
		return DEFAULT_CATEGORY;
	}

	/** File name extensions of the kind. */
	default Extension[] getExtensions() {
		return new Extension[0];
	}

	/** Name of the kind. */
	default String getLabel() {
		return toString();
	}

	/** Whether files of the kind can be read at all. */
	default boolean isSupported() {
		return true;
	}

	/** Whether a file of the kind is a directory. */
	default boolean isDirectory() {
		return false;
	}

	/** Whether the handler refuses files of the kind. */
	default boolean rejects(FileFilter2 fileFilter) {
		return !accepts(fileFilter);
	}

	/** Creates the scene node that holds what a file of the kind brings in; null when the kind makes none. */
	default AppSession createNode(Context context) {
		return null;
	}

	/** Reads the file into the drawable, placed by the matrix; problems go to the details. Returns whether it was read. */
	default boolean handleFile(java.io.File file, Drawable drawable, Details details, geom.Matrix4 matrix) {
		return false;
	}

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
