package unnamed;

import javax.swing.DefaultRowSorter;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/** Shows only the table rows that pass a filter panel's criteria; all rows when the filter ends. */
class TableFilterListener implements WrapperListener {
	private final JTable table;
	private final String criteriaKey;

	TableFilterListener(JTable table, String criteriaKey) {
		this.table = table;
		this.criteriaKey = criteriaKey;
	}

	@Override
	public void handleStart(EventWrapper event) {
		CriterionGroup criteria = (CriterionGroup) event.getEvent().get(criteriaKey);
		setRowFilter(criteria == null ? null : criteria.asRowFilter());
	}

	@Override
	public void handleEnd(EventWrapper event) {
		setRowFilter(null);
	}

	@SuppressWarnings("unchecked")
	private void setRowFilter(RowFilter<TableModel, Integer> filter) {
		if (!(table.getRowSorter() instanceof DefaultRowSorter)) {
			table.setRowSorter(new TableRowSorter<>(table.getModel()));
		}
		((DefaultRowSorter<TableModel, Integer>) table.getRowSorter()).setRowFilter(filter);
	}
}
