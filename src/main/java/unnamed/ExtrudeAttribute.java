package unnamed;

/** The attributes of a prism: its height, volume, surface area, base area and the corners of its top. */
public enum ExtrudeAttribute implements OptionKey {
	/**
	 * Option keys, one for each value of a prism named in the class comment.
	 */
	HEIGHT,
	VOLUME,
	AREA,
	AREAUV,
	TOP_VERTEX_TABLE
}
