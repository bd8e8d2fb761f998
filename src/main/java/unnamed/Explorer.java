package unnamed;

/** A link to a place (a file or a web address, as the type tells), shown as its text. */
public class Explorer {

	private final String target;
	private final Class<?> type;

	public Explorer(String target, Class<?> type) {
		this.target = target;
		this.type = type;
	}

	@Override
	public String toString() {
		return target;
	}
}
