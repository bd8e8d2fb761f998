package unnamed;

/** Where a session's items are drawn: at all, on the site map, in the 3D views. */
public enum DrawProperty {
	DRAWN,
	DRAWN_IN_MAP,
	DRAWN_IN_3D
}
