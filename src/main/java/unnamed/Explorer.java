package unnamed;

/** A link to a place (a file or a web address, as the type tells), shown as its text. */
public class Explorer {

	/** Opens the file (a folder in the file manager) with the system's program for it. */
	public static void open(java.io.File file) {
		try {
			java.awt.Desktop.getDesktop().open(file);
		} catch (Exception e) {
			Log.logger.error("Cannot open " + file + ": " + e.getMessage());
		}
	}

	/** Shows the folder (or file) in the file manager: {@link #open}. */
	public static void reveal(java.nio.file.Path path) {
		open(path.toFile());
	}

	private final String target;
	private final Class<?> type;

	public Explorer(String target, Class<?> type) {
		this.target = target;
		this.type = type;
	}

	@Override
	public String toString() {
		return target;
	}
}
