package unnamed;

/** A window that shows entries anew when the path they were read from changed. */
public interface EventHandler {

	/**
	 * Called once the path the entries were read from changed; the window reads them again.
	 */
	void refreshTable(PathChangeEvent change);
}
