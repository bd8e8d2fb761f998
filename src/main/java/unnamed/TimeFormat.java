package unnamed;

/** The period of the planner's timeline that suits lengths of a unit of time: the next larger one. */
public class TimeFormat {

	private TimeFormat() {
	}

	public static Frequency format(DurationUnit unit) {
		switch (unit) {
		case MILLISECONDS:
		case SECONDS:
			return Frequency.MINUTELY;
		case MINUTES:
			return Frequency.HOURLY;
		case HOURS:
			return Frequency.DAILY;
		default:
			return Frequency.MONTHLY;
		}
	}
}
