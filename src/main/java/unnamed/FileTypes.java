package unnamed;

import java.io.File;

/** The file type of a file, as PageTileRenderer names it: the file's {@link Extension}. */
public final class FileTypes {

	private FileTypes() {
	}

	public static Extension forFile(final File file) {
		return Extension.fromFile(file);
	}
}
