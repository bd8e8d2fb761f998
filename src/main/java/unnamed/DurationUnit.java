package unnamed;

/** Units of time, with their length in milliseconds. */
public enum DurationUnit {
	MILLISECONDS(1L, "ms"),
	SECONDS(1000L, "s"),
	MINUTES(60_000L, "min"),
	HOURS(3_600_000L, "h"),
	DAY(86_400_000L, "d");

	private final long millis;
	private final String symbol;

	DurationUnit(long millis, String symbol) {
		this.millis = millis;
		this.symbol = symbol;
	}

	/** Seconds in one of this unit (the factor measures convert through). */
	public double getFactor() {
		return millis / 1000.0;
	}

	/** The value, given in the unit, in milliseconds. */
	public static double convert(double value, DurationUnit unit) {
		return value * unit.millis;
	}

	public static double toMillis(double value, DurationUnit unit) {
		return convert(value, unit);
	}

	public static double b(Double value, DurationUnit unit) {
		return convert(value, unit);
	}

	@Override
	public String toString() {
		return symbol;
	}
}
