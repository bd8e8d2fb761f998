package unnamed;

// An option of a combo box: what it offers (none for the empty option) and the code it is stored under.
public class Entry3 {

	private static final Entry3 EMPTY = new Entry3(null);

	private final Object content;

	private Entry3(Object content) {
		this.content = content;
	}

	public static Entry3 empty() {
		return EMPTY;
	}

	public static Entry3 of(Object content) {
		return new Entry3(content);
	}

	/** The stored code of the option: 0 for the empty one, else one fixed by the kind of its content. */
	public long getValue() {
		return content == null ? 0L : content.getClass().getName().hashCode();
	}

	@Override
	public String toString() {
		return content == null ? "" : content.getClass().getSimpleName();
	}
}
