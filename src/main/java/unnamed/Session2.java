package unnamed;

import java.nio.file.Path;

/**
 * The project's items as the project-item chooser ({@link FileChooserDialog2}) shows them: an exported tree of their
 * files, an item's file found by its key; a table showing them gives its selection as {@link FileEntry}s.
 */
public interface Session2 {

	/** The tree of the items' files, read anew. */
	ExportBuffer getBuffer();

	/** The file of the item with the key; null when there is none. */
	Path getItem(String key);

	/** The table shows these items. */
	void registerTable(TreeTable table);
}
