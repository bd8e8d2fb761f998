package unnamed;

import java.io.File;

/** A kind of file the import reads, as the import dialog asks it what its files allow. */
public interface FileModel extends DocumentType {

	/** The kind's name. */
	String getName();

	/** What the kind is: itself. */
	default FileModel getInfo() {
		return this;
	}

	/** Whether the parts of such a file can be chosen one by one. */
	default boolean isSelectable() {
		return false;
	}

	/** Whether the file holds all of its model (no companion files needed). */
	default boolean isComplete(File file) {
		return file != null && file.isFile();
	}

	/** Whether such files may be placed by a unit and format. */
	default boolean isPathAllowed() {
		return true;
	}

	/** Whether such a file can be previewed. */
	default boolean isPreviewable() {
		return false;
	}
}
