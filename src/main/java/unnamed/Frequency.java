package unnamed;

/** How often a {@link RecurringRule} comes due; also the period a field of the planner's timeline shows (see {@link TimeScale}). */
public enum Frequency {
	MONTHLY, DAILY, HOURLY, MINUTELY
}
