package unnamed;

import java.util.ArrayList;

/**
 * A table of the planner: the rows of its source, in the configured columns. This one shows the
 * businesses with their activities; the other tables are the same over other sources.
 */
public class SummaryTable extends TreeTableBase {

	protected final TableSourceA source;
	private final String[] columns;

	public SummaryTable(TableSourceA source, TreeModel model, String[] columns, PropertyBag properties,
			boolean editable, int expandDepth, PropertyBag titles, PropertyBag widths, ArrayList<?> sortKeys,
			PropertyBag markers) {
		super(model, properties, editable, expandDepth, titles, widths, sortKeys, markers);
		this.source = source;
		this.columns = columns;
	}

	public TableSourceA getSource() {
		return source;
	}

	public String[] getColumnSpecs() {
		return columns;
	}

	/** Shows the source's rows again. */
	public void refresh() {
		reload(source.getElement());
	}
}
