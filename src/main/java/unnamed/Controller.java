package unnamed;

// The checked file a report is about: its name, its path and the issues found in it.
public interface Controller {

	String getName();

	java.nio.file.Path getPath();

	/**
	 * The issues found in this file, the ones the report lists for it.
	 */
	IssueIndex getIssueIndex();
}
