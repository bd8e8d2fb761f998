package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * The rows of a tree table, built from an exported tree: one column for each column id (a column
 * given as "id:title:width" has the id before the first ':'). Rows can be filtered and sorted.
 */
public class TreeModel extends DefaultTreeTableModel {

	private final String[] columnIds;
	private ExportBuffer buffer;
	private Predicate<Object> filter;
	private List<String> sortKeys = new ArrayList<>();

	public TreeModel(ExportBuffer buffer, String[] columns) {
		super(null, Arrays.asList(toIds(columns)));
		this.columnIds = toIds(columns);
		setBuffer(buffer);
	}

	public TreeModel(ExportBuffer buffer, List<String> columnNames, List<String> iconColumnNames) {
		this(buffer, concat(columnNames, iconColumnNames));
	}

	private static String[] concat(List<String> a, List<String> b) {
		List<String> all = new ArrayList<>(a);
		all.addAll(b);
		return all.toArray(new String[0]);
	}

	private static String[] toIds(String[] columns) {
		if (columns == null) {
			// no columns configured: the rows' names
			columns = new String[] { "name" };
		}
		String[] ids = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			int colon = columns[i].indexOf(':');
			ids[i] = (colon < 0 ? columns[i] : columns[i].substring(0, colon)).trim();
		}
		return ids;
	}

	public String[] getColumnIds() {
		return columnIds;
	}

	public int getColumnIndex(String id) {
		return Arrays.asList(columnIds).indexOf(id);
	}

	public ExportBuffer getBuffer() {
		return buffer;
	}

	/** Shows the tree of the buffer. */
	public void setBuffer(ExportBuffer buffer) {
		this.buffer = buffer;
		rebuild();
	}

	/** Shows only the rows whose content passes, with the rows above them; all rows for null. */
	public void setFilter(Predicate<Object> filter) {
		this.filter = filter;
		rebuild();
	}

	/** Sorts the rows of each level by the values of these columns, first key first. */
	public void setSortKeys(List<String> sortKeys) {
		this.sortKeys = sortKeys == null ? new ArrayList<>() : new ArrayList<>(sortKeys);
		rebuild();
	}

	public void rebuild() {
		setRoot(buffer == null ? new TreeNode2(null, columnIds) : build(buffer));
	}

	private TreeNode2 build(ExportBuffer part) {
		TreeNode2 node = new TreeNode2(part.getNode(), columnIds);
		List<TreeNode2> children = new ArrayList<>();
		for (ExportBuffer child : part.getChildren()) {
			TreeNode2 childNode = build(child);
			if (filter == null || childNode.getChildCount() > 0 || filter.test(childNode.getContent())) {
				children.add(childNode);
			}
		}
		children.sort(rowOrder());
		for (TreeNode2 child : children) {
			node.add(child);
		}
		return node;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Comparator<TreeNode2> rowOrder() {
		return (a, b) -> {
			for (String key : sortKeys) {
				int column = getColumnIndex(key);
				if (column < 0) {
					continue;
				}
				Object x = a.getValueAt(column);
				Object y = b.getValueAt(column);
				int result;
				if (x instanceof Comparable && y != null && x.getClass() == y.getClass()) {
					result = ((Comparable) x).compareTo(y);
				} else {
					result = String.valueOf(x).compareTo(String.valueOf(y));
				}
				if (result != 0) {
					return result;
				}
			}
			return 0;
		};
	}

	/** The row of the content (or of the part a row's menu stands for), searched below the given row (below the root for null); null when none. */
	public TreeNode2 findNode(Object content, TreeNode2 from) {
		TreeNode2 start = from != null ? from : (TreeNode2) getRoot();
		if (start == null) {
			return null;
		}
		if (start.getContent() == content
				|| start.getContent() instanceof ContextMenuBuilder row && row.getNode() == content) {
			return start;
		}
		for (int i = 0; i < start.getChildCount(); i++) {
			TreeNode2 found = findNode(content, (TreeNode2) start.getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
