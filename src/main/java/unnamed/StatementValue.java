package unnamed;

/** One value of a metadata statement (see {@link MetaStatement#getValues()}). */
public class StatementValue {

	private final String text;

	public StatementValue(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
