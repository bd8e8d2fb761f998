package unnamed;

/** Units of area: the square metre, the one areas are given in. */
public enum AreaUnit {
	METRE2;

	/** The unit areas are converted through. */
	public static final AreaUnit PIVOT = METRE2;

	@Override
	public String toString() {
		return "m²";
	}
}
