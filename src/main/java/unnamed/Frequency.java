package unnamed;

/** How often a {@link RecurringRule} comes due. */
public enum Frequency {
	MONTHLY
}
