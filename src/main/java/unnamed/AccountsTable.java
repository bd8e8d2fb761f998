package unnamed;

import java.util.ArrayList;

/** The planner's table of events. */
public class AccountsTable extends SummaryTable {

	public AccountsTable(TableSourceA source, TreeModel model, String[] columns, PropertyBag properties, boolean editable,
			int expandDepth, PropertyBag titles, PropertyBag widths, ArrayList<?> sortKeys, PropertyBag markers) {
		super(source, model, columns, properties, editable, expandDepth, titles, widths, sortKeys, markers);
	}
}
