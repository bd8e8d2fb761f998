package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Clicks in the activity picker of a scene ({@link TreeActions#showFolderPicker}): a click on an activity
 * makes it the one that plays the scene; the activity that played it before lets it go.
 */
public class PickerClickListener extends MouseAdapter {

	private final JXTreeTable tree;
	private final Folder scene;
	private final Project3 project;
	private Activity current;
	private final TreePickerDialog dialog;

	public PickerClickListener(JXTreeTable tree, Folder scene, Project3 project, Activity current,
			TreePickerDialog dialog) {
		this.tree = tree;
		this.scene = scene;
		this.project = project;
		this.current = current;
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null || !(path.getLastPathComponent() instanceof CheckNode node)
				|| !(node.getUserObject() instanceof Activity activity)) {
			return;
		}
		pick(activity);
		CheckNode root = ((CheckTreeModel) tree.getTreeTableModel()).getRootNode();
		for (CheckNode session : root.getChildren()) {
			for (CheckNode child : session.getChildren()) {
				child.setChecked(child.getUserObject() == current);
			}
		}
		dialog.repaint();
	}

	/** Makes the activity the one that plays the scene; a second pick of it lets the scene go. */
	public void pick(Activity activity) {
		if (current != null) {
			current.getFolders().remove(scene);
		}
		if (activity == current) {
			current = null;
		} else {
			activity.getFolders().add(scene);
			current = activity;
		}
		project.refreshViews();
	}
}
