package unnamed;

import java.io.File;

/** A file that point data is written to: its name, its file on disk and its numeric key. */
public record FileRecord2(String name, File file, long key) {

	public File getFile() {
		return file;
	}

	/** The bytes the file holds on disk now (0 before it is written). */
	public long size() {
		return file.length();
	}
}
