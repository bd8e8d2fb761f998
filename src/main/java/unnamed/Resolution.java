package unnamed;

/** The text a metadata statement gives for an item. */
public class Resolution {

	private final String text;

	public Resolution(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}
}
