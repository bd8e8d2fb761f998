package unnamed;

import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * The planner's table of activities. Attached to a project node, its "linked" column shows which
 * activities are linked to the node's model, and a click there links the activity to it or lets it go
 * ({@link ActivityTableMouseListener}).
 */
public class TreeOwner extends SummaryTable {

	/** The column of the links to the attached node's model. */
	public static final String LINKED = "linked";

	private ProjectNode target;
	// the clicks of the links to the target's model
	private ActivityTableMouseListener links;

	public TreeOwner(TableSourceA source, TreeModel model, String[] columns, PropertyBag properties,
			boolean editable, int expandDepth, PropertyBag titles, PropertyBag widths, ArrayList<?> sortKeys,
			PropertyBag markers) {
		super(source, model, columns, properties, editable, expandDepth, titles, widths, sortKeys, markers);
	}

	public ProjectNode getTarget() {
		return target;
	}

	/** Attaches the table to the node (its clicks link the node's model) and brings its tab to the front of the frame. */
	public void attachTo(MainFrame5 frame, ProjectNode node) {
		this.target = node;
		removeMouseListener(links);
		links = new ActivityTableMouseListener(this, this, source.getProject(), node.getModel());
		addMouseListener(links);
		JTabbedPane tabs = frame.getTabs();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (SwingUtilities.isDescendingFrom(this, tabs.getComponentAt(i))) {
				tabs.setSelectedIndex(i);
			}
		}
		repaint();
	}

	private boolean isLinkColumn(int column) {
		return target != null && target.getModel() != null
				&& convertColumnIndexToModel(column) == getNodeModel().getColumnIndex(LINKED);
	}

	private Activity activityAt(int row) {
		Object node = getPathForRow(row) == null ? null : getPathForRow(row).getLastPathComponent();
		Object content = node instanceof TreeNode2 ? ((TreeNode2) node).getContent() : null;
		return content instanceof Activity ? (Activity) content : null;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (isLinkColumn(column)) {
			Activity activity = activityAt(row);
			return activity != null && activity.isLinkedTo(target.getModel());
		}
		return super.getValueAt(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return !isLinkColumn(column) && super.isCellEditable(row, column);
	}

	/** The links' column is shown from the activities' links, which the clicks set: it takes no value. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (!isLinkColumn(column)) {
			super.setValueAt(value, row, column);
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return isLinkColumn(column) ? getDefaultRenderer(Boolean.class) : super.getCellRenderer(row, column);
	}
}
