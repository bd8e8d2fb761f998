package unnamed;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/** A row of a tree table: the wrapped thing, its values read by the model's column ids. */
public class TreeNode2 extends AbstractMutableTreeTableNode {

	private final String[] columnIds;

	public TreeNode2(NodeWrapper wrapper, String[] columnIds) {
		super(wrapper);
		this.columnIds = columnIds;
	}

	public NodeWrapper getWrapper() {
		return (NodeWrapper) getUserObject();
	}

	public Object getContent() {
		return getWrapper() == null ? null : getWrapper().getContent();
	}

	@Override
	public Object getValueAt(int column) {
		Object content = getContent();
		Object value = content instanceof Taggable ? ((Taggable) content).getProperty(columnIds[column], columnIds[column])
				: null;
		if (value != null) {
			return value;
		}
		return column == 0 ? String.valueOf(content) : null;
	}

	@Override
	public int getColumnCount() {
		return columnIds.length;
	}

	@Override
	public String toString() {
		return String.valueOf(getContent());
	}
}
