package unnamed;

/** How points are coloured: by their colour, in gray, or by depth. */
public enum ColorScheme {
	COLOR, GRAY, DEPTH
}
