package unnamed;

import java.nio.file.Path;

/** The text formats the import tasks read, known by their suffix. */
public enum FileFormat {
	CSV("csv");

	private final String suffix;

	FileFormat(String suffix) {
		this.suffix = suffix;
	}

	/** Whether the file's name ends with this format's suffix (in any case). */
	public boolean accepts(Path path) {
		return path != null && path.getFileName() != null
				&& path.getFileName().toString().toLowerCase().endsWith("." + suffix);
	}
}
