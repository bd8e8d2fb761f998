package unnamed;

/** An edit of a table-valued attribute (a vertex table): what is done, to which row, with what value. */
public class ListEdit {

	/** What an edit does to the table. */
	public enum Kind {
		SELECT_INDEX,
		DELETE_ENTRY,
		FULL_LIST,
		INSERT_ENTRY,
		ADD_ENTRY
	}

	private final Kind action;
	private final Object value;
	private final int index;

	/** The whole table as its value. */
	public ListEdit(Kind action, Object value) {
		this(action, -1, value);
	}

	public ListEdit(Kind action, int index, Object value) {
		this.action = action;
		this.index = index;
		this.value = value;
	}

	public Kind getAction() {
		return action;
	}

	public int getIndex() {
		return index;
	}

	public Object getValue() {
		return value;
	}
}
