package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;

/**
 * A tree table over a {@link TreeModel}: its column titles and widths, its sorting and row colours
 * come from the planner's configuration; it hears a {@link FilterPanel} and shows only the rows that
 * pass its filter.
 */
public class TreeTableBase extends JXTreeTable implements WrapperListener, MouseListener {

	private final TreeModel nodeModel;
	private final PropertyBag properties;
	private final int expandDepth;

	/** The row the user selected last (null for none) and the path of the last selection change. */
	protected TreeNode2 lastUserSelectedNode;
	protected TreePath lastUserSelectionEvent;

	/**
	 * @param editable    whether the cells can be edited
	 * @param expandDepth how many levels are shown open
	 * @param titles      column id to column title
	 * @param widths      column id to preferred width
	 * @param sortKeys    the column ids the rows are sorted by
	 * @param markers     status value to the colour its rows are marked with
	 */
	public TreeTableBase(TreeModel model, PropertyBag properties, boolean editable, int expandDepth,
			PropertyBag titles, PropertyBag widths, List<?> sortKeys, PropertyBag markers) {
		super(model);
		this.nodeModel = model;
		this.properties = properties;
		this.expandDepth = expandDepth;
		setEditable(editable);
		setRootVisible(false);
		// keeps the configured titles and widths when the rows are shown again
		setAutoCreateColumnsFromModel(false);
		String[] ids = model.getColumnIds();
		for (int i = 0; i < ids.length; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			if (titles != null && titles.get(ids[i]) != null) {
				column.setHeaderValue(titles.get(ids[i]));
			}
			if (widths != null && widths.get(ids[i]) instanceof Integer) {
				column.setPreferredWidth((Integer) widths.get(ids[i]));
			}
		}
		if (markers != null) {
			int statusColumn = model.getColumnIndex(EntryRecord.STATUS);
			for (Object status : markers.keySet()) {
				Color color = Color.decode(String.valueOf(markers.get(status)));
				addHighlighter(new ColorHighlighter((renderer, adapter) -> statusColumn >= 0
						&& status.equals(adapter.getValue(statusColumn)), color, null));
			}
		}
		if (sortKeys != null && !sortKeys.isEmpty()) {
			model.setSortKeys(sortKeys.stream().map(String::valueOf).toList());
		}
		expandLevels();
		addMouseListener(this);
	}

	public TreeModel getNodeModel() {
		return nodeModel;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	/** The column drawn with {@link CellRenderer2}: the status column, -1 when there is none. */
	public int getIconColumn() {
		return nodeModel.getColumnIndex(EntryRecord.STATUS);
	}

	/** Shows the buffer's tree again, as far open as configured. */
	public void reload(ExportBuffer buffer) {
		nodeModel.setBuffer(buffer);
		expandLevels();
	}

	/** Shows the tree of the root again; with expand, as far open as configured. */
	public void reloadTree(ExportBuffer root, boolean expand, boolean keepFilter) {
		nodeModel.setBuffer(root);
		if (expand) {
			expandLevels();
		}
	}

	/** Shows the records tree of the source (nothing for null). */
	public void setRootSource(TreeTableSource source) {
		if (source != null) {
			reloadTree(source.getRoot(), true, true);
		}
	}

	/** The rows may have changed under the selection: whoever shows the selected row is told (by subclasses). */
	protected void refreshSelectedView() {
	}

	/** The task run when there is nothing to do (by subclasses). */
	protected Runnable createEmptyTask() {
		return () -> {
		};
	}

	/** Keeps the row under the mouse as the one the user selected last. */
	@Override
	public void mousePressed(MouseEvent event) {
		int row = rowAtPoint(event.getPoint());
		TreePath path = (row < 0) ? null : getPathForRow(row);
		if (path != null && path.getLastPathComponent() instanceof TreeNode2 node) {
			lastUserSelectedNode = node;
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	private void expandLevels() {
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			if (path != null && path.getPathCount() - 2 < expandDepth) {
				expandRow(row);
			}
		}
	}

	@Override
	public void handleStart(EventWrapper event) {
		CriterionGroup group = null;
		if (event.getEvent() != null) {
			for (Object value : event.getEvent().values()) {
				if (value instanceof CriterionGroup) {
					group = (CriterionGroup) value;
				}
			}
		}
		if (group == null) {
			nodeModel.setFilter(null);
		} else {
			CriterionGroup criteria = group;
			nodeModel.setFilter(content -> criteria.matches(rowOf(content)));
		}
		refreshSelectedView();
		expandAll();
	}

	@Override
	public void handleEnd(EventWrapper event) {
		nodeModel.setFilter(null);
		expandLevels();
	}

	// the content's values in the table's columns, as a filter reads a row
	private RowFilter.Entry<TableModel, Integer> rowOf(Object content) {
		TreeNode2 row = new TreeNode2(new NodeWrapper(content), nodeModel.getColumnIds());
		TableModel table = getModel();
		return new RowFilter.Entry<TableModel, Integer>() {
			@Override
			public TableModel getModel() {
				return table;
			}

			@Override
			public int getValueCount() {
				return row.getColumnCount();
			}

			@Override
			public Object getValue(int index) {
				Object value = row.getValueAt(index);
				return value == null ? "" : value;
			}

			@Override
			public Integer getIdentifier() {
				return 0;
			}
		};
	}
}
