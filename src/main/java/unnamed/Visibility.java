package unnamed;

/** How a sprite of a tiled scene shows: not at all, with its own texture, or with the debug texture. */
public enum Visibility {
	HIDDEN, SHOWN, DEBUG
}
