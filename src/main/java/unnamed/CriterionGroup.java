package unnamed;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/** A chain of filter criteria, each joined to the ones before it by its operator. */
public class CriterionGroup {
	private final FilterCriterion criterion;
	private CriterionGroup next;
	private BoolOperator nextOperator;

	public CriterionGroup(FilterCriterion criterion) {
		this.criterion = criterion;
	}

	public void add(CriterionGroup group, BoolOperator operator) {
		this.next = group;
		this.nextOperator = operator;
	}

	boolean matches(RowFilter.Entry<? extends TableModel, ? extends Integer> row) {
		boolean result = criterion.matches(row);
		for (CriterionGroup g = this; g.next != null; g = g.next) {
			result = g.nextOperator.apply(result, g.next.criterion.matches(row));
		}
		return result;
	}

	/** The table row filter that shows the rows matching the chain. */
	RowFilter<TableModel, Integer> asRowFilter() {
		return new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> row) {
				return matches(row);
			}
		};
	}
}
