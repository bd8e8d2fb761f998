package unnamed;

/** Units of angle. */
public enum AngleUnit {
	RADIAN,
	DEGREE;

	/** The unit angles are shown and typed in. */
	public static final AngleUnit PIVOT = DEGREE;
}
