package unnamed;

/** How a criterion joins the result of the ones before it. */
public enum BoolOperator {
	L_OR;

	boolean apply(boolean before, boolean next) {
		return before || next;
	}
}
