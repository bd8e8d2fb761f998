package unnamed;

import java.nio.file.Path;

/** The data files of a frame (scans, point files): the one shown now. */
public class DataFiles {

	private final Path activeFile;

	public DataFiles(Path activeFile) {
		this.activeFile = activeFile;
	}

	/** The file shown now; null when none is. */
	public Path getActiveFile() {
		return activeFile;
	}
}
