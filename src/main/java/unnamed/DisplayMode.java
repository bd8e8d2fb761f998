package unnamed;

/** What the site view shows around the position; the index is the choice's place in the settings (0: default). */
public enum DisplayMode {
	DEFAULT(0),
	DISPLAY_POLAR(1),
	DISPLAY_GRID(2),
	DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
	DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

	private final int index;

	DisplayMode(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
