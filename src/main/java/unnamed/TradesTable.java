package unnamed;

import java.util.ArrayList;

/** The planner's table of weeks. */
public class TradesTable extends SummaryTable {

	public TradesTable(TableSourceA source, TreeModel model, String[] columns, PropertyBag properties, boolean editable,
			int expandDepth, PropertyBag titles, PropertyBag widths, ArrayList<?> sortKeys, PropertyBag markers) {
		super(source, model, columns, properties, editable, expandDepth, titles, widths, sortKeys, markers);
	}
}
