package unnamed;

/** The values a sphere lists besides its shape's: its area and its volume. */
public enum SphereOption implements Option, OptionKey {
	AREA,
	VOLUME
}
