package unnamed;

import javax.swing.table.TableModel;

/** The table column a filter looks at, by its name. */
public class FilterField {
	private final String name;

	FilterField(String name) {
		this.name = name;
	}

	boolean isColumn(TableModel model, int column) {
		return name.equalsIgnoreCase(model.getColumnName(column));
	}
}
