package unnamed;

import java.io.File;

/**
 * The kinds of files the program recognises by their suffix: the formats offered by the import (RVM, OBJ, the
 * project archive MSZ and the placemarks of a CSV file) and the snapshot files of the shared folders.
 */
public enum FileType implements FileModel {
	RVM("rvm"),
	OBJ("obj"),
	MSZ("msz"),
	CSV("csv"),
	SNAPSHOT("zip");

	private final String suffix;

	FileType(String suffix) {
		this.suffix = suffix;
	}

	/** The suffix of the files of this kind, without its dot. */
	public String getSuffix() {
		return suffix;
	}

	/** Whether the file's name ends with this kind's suffix (in any case). */
	public boolean matches(File file) {
		return file != null && file.getName().toLowerCase().endsWith("." + suffix);
	}

	/** The kind's name, as a format is named. */
	public String getName() {
		return name();
	}
}
