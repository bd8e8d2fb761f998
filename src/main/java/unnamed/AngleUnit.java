package unnamed;

/** Units of angle. */
public enum AngleUnit {
	RADIAN,
	DEGREE;

	/** The unit angles are shown and typed in. */
	public static final AngleUnit PIVOT = DEGREE;

	/** The angle in the text in this unit (with the unit's sign after it when allowed); null when it holds none. */
	public Measure<AngleUnit> parse(String text, boolean allowSign) {
		String number = text == null ? "" : text.trim();
		if (allowSign)
			number = number.replace("\u00b0", "").replace("rad", "").trim();
		Double value = LengthUnit.parse(number.replace(',', '.'));
		return value == null ? null : new Measure<>(this, value);
	}
}
