/*
 * Presents a list of CacheEntry objects as a Swing table, one entry per row, with each column
 * index mapped through ColumnType.fromIndex. The list is held by reference, so a caller that
 * changes it must call refresh to repaint; clear empties the list and notifies listeners in one
 * step. Only the selection column can be edited, and an edit there goes to the EntryCache
 * singleton rather than into the entry.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class RowTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1849750454719642016L;

	private final List<CacheEntry> rows;

	public RowTableModel(List<CacheEntry> rows) {
		this.rows = rows;
	}

	public void refresh() {
		fireTableDataChanged();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		// The count is one less than the number of ColumnType constants, so one constant has no
		// visible column.
		return ColumnType.values().length - 1;
	}

	public String getColumnName(int column) {
		return ColumnType.fromIndex(column).getTitle();
	}

	public Class<?> getColumnClass(int columnIndex) {
		return ColumnType.fromIndex(columnIndex).getType();
	}	

	/**
	 * Any exception from the row lookup or a getter is logged at debug level and turned into null,
	 * so a stale index shows an empty cell instead of failing the paint. The selection cell is the
	 * inverse of isIgnored, and an ignored entry shows IGNORED whatever its own display state is.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			CacheEntry row = rows.get(rowIndex);
			switch (ColumnType.fromIndex(columnIndex)) {
			case selectionColumn:
				return !row.isIgnored();
			case stateColumn:
				return row.isIgnored() ? DisplayState.IGNORED : row.getDisplayState();
			case nameColumn:
				return row.getName();
			case chargeColumn:
				return row.getCharge();
			case originColumn:
				return row.getOrigin();
			case projectNameColumn:
				return row.getProjectName();
			case projectIdColumn:
				return row.getProjectId();
			case fileNameColumn:
				return row.getFileName();
			case dateColumn:
				return row.getDate();
			case idColumn:
				return row.getId();
			case originUserColumn:
				return row.getOriginUser();
			case originDateColumn:
				return row.getOriginDate();
			case initialStateColumn:
				return row.getInitialState();
			case importedIdColumn:
				return row.getImportedId();
			case filteredColumn:
				return row.getFiltered();
			case  refreshColumn:
				return row.getRefresh();
			case ignoredColumn:
				return row.isIgnored();
			case subscriptionState:				
				return row.getSubscription() == null ? "" : row.getSubscription().getLabel();
			default:
				return null;
			}
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	public CacheEntry getRow(int rowIndex) {
		return rows.get(rowIndex);
	}

	public boolean isCellEditable(int row, int column) {
		if (column == ColumnType.selectionColumn.getIndex())
			return true;
		return false;
	}

	/**
	 * Checking the box sends action 1 and unchecking sends action 3; a non-Boolean value fails the
	 * cast and is only logged. The row is repainted only when getMarkers returned non-null.
	 */
	public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
		Marker[] markers = EntryCache.getMarkers();
		try {
			CacheEntry row = rows.get(rowIndex);
			switch (ColumnType.fromIndex(columnIndex)) {
			case selectionColumn:
				int action = 1;
				if (!(Boolean)newValue) {
					action = 3;
				}
				EntryCache.getInstance().handleAction(row, action);
				if (markers != null)
					fireTableRowsUpdated(rowIndex, rowIndex);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	/** Empties the table. */
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
}
