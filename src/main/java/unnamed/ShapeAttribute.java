package unnamed;

/** The attributes every scene item lists: its corner count, its parts, its area and its corners. */
public enum ShapeAttribute implements OptionKey {
	NUM_POINTS("Points"),
	COMPONENTS("Components"),
	AREA("Area"),
	VERTEX_TABLE("Vertices");

	private final String label;

	ShapeAttribute(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
