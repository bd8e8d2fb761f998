package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.tree.TreePath;

/**
 * The tree table of the project-item chooser ({@link FileChooserDialog2}): the item folder's files and
 * folders, drawn by a {@link TreeRenderer}; its selected file is given as a {@link FileEntry}.
 */
public class TreeTable extends TreeTableBase {

	private static final long serialVersionUID = 1L;

	/** The fields a {@link FilterPanel} over the table filters on: the rows' names. */
	public static final String[] defaultKey = { "name" };

	private ItemFolder folder;
	private PropertyBag settings;

	public TreeTable(TreeModel model, TreeRenderer renderer, int rowHeight) {
		super(model, null, false, 1, null, null, null, null);
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
	}

	/** The item folder whose files the rows are. */
	public void setFolder(ItemFolder folder) {
		this.folder = folder;
	}

	/** The settings of the environment the table is shown in. */
	public void setSettings(PropertyBag settings) {
		this.settings = settings;
	}

	public PropertyBag getSettings() {
		return settings;
	}

	/** Selects the row and shows it (nothing for null). */
	public void selectNode(TreeNode2 node) {
		if (node == null) {
			return;
		}
		TreePath path = new TreePath(((TreeModel) getTreeTableModel()).getPathToRoot(node));
		expandPath(path.getParentPath());
		getTreeSelectionModel().setSelectionPath(path);
		int row = getRowForPath(path);
		if (row >= 0) {
			scrollRowToVisible(row);
		}
	}

	/** The filter is cleared: the rows are made anew, the selected one stays selected. */
	@Override
	public void handleEnd(EventWrapper event) {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		Object selected = path != null && path.getLastPathComponent() instanceof TreeNode2 node ? node.getContent() : null;
		super.handleEnd(event);
		if (selected != null) {
			selectNode(((TreeModel) getTreeTableModel()).findNode(selected, null));
		}
	}

	/** The selected file; null when none or a folder is selected. */
	public FileEntry getSelectedEntry() {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof TreeNode2 node)
				|| !(node.getContent() instanceof Path file) || !Files.isRegularFile(file)) {
			return null;
		}
		return new FileEntry(folder == null ? null : folder.getRoot(), file);
	}
}
