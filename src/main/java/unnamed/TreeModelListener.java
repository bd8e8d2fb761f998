package unnamed;

import javax.swing.event.TreeModelEvent;

/** Logs the changes of a table's tree. */
public class TreeModelListener implements javax.swing.event.TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		Log.logger.debug("Tree nodes changed: " + e.getTreePath());
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Log.logger.debug("Tree nodes inserted: " + e.getTreePath());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		Log.logger.debug("Tree nodes removed: " + e.getTreePath());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		Log.logger.debug("Tree structure changed: " + e.getTreePath());
	}
}
