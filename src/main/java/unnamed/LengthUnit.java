package unnamed;

/** Units of length, with their size in metres. */
public enum LengthUnit {
	MILLIMETER(0.001, "mm"),
	CENTIMETER(0.01, "cm"),
	DECIMETER(0.1, "dm"),
	METRE(1, "m"),
	INCH(0.0254, "in");

	/** The unit lengths are converted through. */
	public static final LengthUnit PIVOT = METRE;

	private final double factor;
	private final String symbol;

	LengthUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	/** Metres in one of this unit. */
	public double getFactor() {
		return factor;
	}

	@Override
	public String toString() {
		return symbol;
	}

	/** The number in the text, or null when it holds none. */
	public static Double parse(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
