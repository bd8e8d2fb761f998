package unnamed;

/** The window state a Windows shell link asks for (its ShowCommand value). */
public enum HeaderKind {
	NORMAL(1),
	MAXIMIZED(3),
	MINIMIZED(7);

	private final int code;

	HeaderKind(int code) {
		this.code = code;
	}

	/** The kind of the given code; unknown codes mean a normal window. */
	public static HeaderKind of(int code) {
		for (HeaderKind kind : values()) {
			if (kind.code == code)
				return kind;
		}
		return NORMAL;
	}
}
