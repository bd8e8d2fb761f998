package unnamed;

/** The tools of the annotation dialog, and which of its settings each one uses. */
public enum AnnotationTool {
	NOTHING,
	ARROWS,
	CIRCLES,
	RECTANGLES,
	TEXTS;

	/** The line width. */
	public boolean usesWidth() {
		return this == ARROWS || this == CIRCLES || this == RECTANGLES;
	}

	/** The text size. */
	public boolean usesHeight() {
		return this == TEXTS;
	}

	/** The first colour: of lines and text. */
	public boolean usesColor1() {
		return this != NOTHING;
	}

	/** The second colour: the background of text. */
	public boolean usesColor2() {
		return this == TEXTS;
	}

	/** The tool's menu. */
	public boolean usesMenu() {
		return this == TEXTS;
	}
}
