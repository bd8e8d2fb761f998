package unnamed;

import java.util.ArrayList;

/** The planner's table of modules. */
public class OrdersTable extends SummaryTable {

	public OrdersTable(TableSourceA source, TreeModel model, String[] columns, PropertyBag properties, boolean editable,
			int expandDepth, PropertyBag titles, PropertyBag widths, ArrayList<?> sortKeys, PropertyBag markers) {
		super(source, model, columns, properties, editable, expandDepth, titles, widths, sortKeys, markers);
	}
}
