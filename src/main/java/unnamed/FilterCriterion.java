package unnamed;

import java.util.Locale;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/** One test of a filter: the text of a row's field compared with the typed value. */
public class FilterCriterion {
	private final String name;
	private final FilterField field;
	private final String value;
	private final FilterOperator operator;

	public FilterCriterion(String name, FilterField field, String value, FilterOperator operator) {
		this.name = name;
		this.field = field;
		this.value = value;
		this.operator = operator;
	}

	public static FilterOperator parseOperator(String text) {
		return FilterOperator.valueOf(text.toUpperCase(Locale.ROOT));
	}

	public static FilterField parseField(String text) {
		return new FilterField(text);
	}

	/** Whether the row passes: its field, or any of its columns when the filter names none. */
	boolean matches(RowFilter.Entry<? extends TableModel, ? extends Integer> row) {
		FilterOperator op = operator != null ? operator : FilterOperator.CONTAINS;
		for (int i = 0; i < row.getValueCount(); i++) {
			if ((field == null || field.isColumn(row.getModel(), i)) && op.matches(row.getStringValue(i), value)) {
				return true;
			}
		}
		return false;
	}
}
