package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A property row listing the parts of an item (its sub-list): one table row a part, one column an option
 * (the part's name, its sizes, the columns the settings add), each cell the part's value under that option.
 */
public class ListAction extends Action2 {

	private final ActionType type;
	private final DetailModel model;
	private final List<Option> columns;

	public ListAction(Messages title, ActionType type, DetailModel model, List<Option> columns, LayoutBuilder layout) {
		super(title, layout);
		this.type = type;
		this.model = model;
		this.columns = columns;
	}

	public ActionType getType() {
		return type;
	}

	/** The parts listed: the attachments of the item. */
	public List<Attachment> getRows() {
		return model instanceof Drawable drawable ? AppSession.attachmentsOf(drawable) : List.of();
	}

	/** The part's value under the column's option; the name column shows the part's name. */
	public Object getValue(Attachment part, Option column) {
		Object value = part instanceof ItemKey key ? key.getValue(column) : null;
		return value == null && column == AssemblyColumn.NAME ? part.getName() : value;
	}

	@Override
	public JComponent createComponent() {
		List<Attachment> rows = getRows();
		JTable table = new JTable(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				return rows.size();
			}

			@Override
			public int getColumnCount() {
				return columns.size();
			}

			@Override
			public String getColumnName(int column) {
				return columns.get(column).toString();
			}

			@Override
			public Object getValueAt(int row, int column) {
				return getValue(rows.get(row), columns.get(column));
			}
		});
		return new JScrollPane(table);
	}
}
