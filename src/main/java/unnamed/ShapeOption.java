package unnamed;

/** The values every shaped item (sphere, cylinder, ...) lists: its surface area and its radius. */
public enum ShapeOption implements Option, OptionKey {
	AREA,
	RADIUS
}
