package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The report of a task: rows of a label and a text, shown to the user when the task ends. */
public class Details {

	private final List<String[]> rows = new ArrayList<>();

	public void add(String label, String text) {
		rows.add(new String[] { label, text });
	}

	/** Adds a row: {@link #add}. */
	public void put(String label, String text) {
		add(label, text);
	}

	/** The rows as text: {@link #getContent}. */
	public String getText() {
		return getContent();
	}

	/** Adds a row: {@link #add}. */
	public void report(String label, String text) {
		add(label, text);
	}

	/** The rows as text, one "label: text" line each. */
	public String getContent() {
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows)
			sb.append(row[0]).append(": ").append(row[1]).append('\n');
		return sb.toString();
	}

	/** Drops the rows. */
	public void clear() {
		rows.clear();
	}
}
