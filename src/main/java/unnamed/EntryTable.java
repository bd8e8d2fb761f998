package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * The entries table of the part entries editor ({@link ItemEditorDialog}): one row a copy of an entry
 * ({@link Entry3}), its columns those of {@link EntryColumn}; the cells of entries in edit mode are edited in place.
 */
public class EntryTable {

	/** The rows of the table. */
	public class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return entries.size();
		}

		@Override
		public int getColumnCount() {
			return EntryColumn.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return EntryColumn.values()[column].getTitle();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return EntryColumn.values()[column].getType();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return entries.get(row).isEditMode() && column != EntryColumn.idColumn.getIndex()
					&& column != EntryColumn.editModeColumn.getIndex();
		}

		@Override
		public Object getValueAt(int row, int column) {
			return EntryColumn.values()[column].valueOf(entries.get(row));
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			try {
				EntryColumn.values()[column].setValue(entries.get(row), value);
			} catch (NumberFormatException e) {
				return;
			}
			fireTableCellUpdated(row, column);
		}

		/** The entry of the row as the table shows it (view order); null for no row. */
		public Entry3 getEntry(int viewRow) {
			if (viewRow < 0 || viewRow >= table.getRowCount()) {
				return null;
			}
			return entries.get(table.convertRowIndexToModel(viewRow));
		}
	}

	/** Starts the edit of a row. */
	public class Editor {
		/** Edits the name cell of the row (view order). */
		public void editRow(int viewRow) {
			if (viewRow < 0) {
				return;
			}
			int column = table.convertColumnIndexToView(EntryColumn.nameColumn.getIndex());
			if (table.editCellAt(viewRow, column) && table.getEditorComponent() != null) {
				table.getEditorComponent().requestFocusInWindow();
			}
		}
	}

	private final List<Entry3> entries = new ArrayList<>();
	private final Model model = new Model();
	private final Editor editor = new Editor();
	private final JXTable table = new JXTable(model);

	public EntryTable() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JXTable getTable() {
		return table;
	}

	public Editor getEditor() {
		return editor;
	}

	public Model getEntryModel() {
		return model;
	}

	/** Adds a row for a copy of the entry (the table's edits reach the part only when it is saved). */
	public void addEntry(Entry3 entry) {
		entries.add(entry.copy());
		model.fireTableRowsInserted(entries.size() - 1, entries.size() - 1);
	}

	/** The table's entries, in model order. */
	public List<Entry3> getEntries() {
		return new ArrayList<>(entries);
	}

	/** Hides the column (model index): its width becomes 0. */
	public void hideColumn(int index) {
		for (TableColumn column : table.getColumns(true)) {
			if (column.getModelIndex() == index) {
				column.setPreferredWidth(0);
				column.setMinWidth(0);
				column.setMaxWidth(0);
			}
		}
	}

	/** Selects the row of the entry (by its id); none when null. */
	public void setSelection(Entry3 selection) {
		table.clearSelection();
		for (int row = 0; selection != null && row < entries.size(); row++) {
			if (entries.get(row).getId().equals(selection.getId())) {
				int viewRow = table.convertRowIndexToView(row);
				table.setRowSelectionInterval(viewRow, viewRow);
			}
		}
	}

	/** The entry selected in the table, which becomes the part's selection when saved; null when none is. */
	public Entry3 getData() {
		return model.getEntry(table.getSelectedRow());
	}

	/** Shows the entries' values again. */
	public void refresh() {
		model.fireTableDataChanged();
	}
}
