package unnamed;

/** Units of volume: the cubic metre, the one volumes are given in. */
public enum VolumeUnit {
	METRE3;

	/** The unit volumes are converted through. */
	public static final VolumeUnit PIVOT = METRE3;

	@Override
	public String toString() {
		return "m³";
	}
}
