package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/** A tree table of check nodes (see {@link CheckNode}): their names, and their check boxes in the second column. */
public class CheckTreeModel extends AbstractTreeTableModel {

	public CheckTreeModel(CheckNode root) {
		super(root);
	}

	public CheckNode getRootNode() {
		return (CheckNode) getRoot();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Name" : "";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 1 ? Boolean.class : String.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		CheckNode check = (CheckNode) node;
		return column == 0 ? String.valueOf(check.getUserObject()) : Boolean.valueOf(check.isChecked());
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((CheckNode) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((CheckNode) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((CheckNode) parent).getChildren().indexOf(child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((CheckNode) node).isLeaf();
	}
}
