package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The messages an import gives about one file: information, warnings and errors, in order. */
public class ImportReport {

	/** One message of the report. */
	public static class Issue {
		private final Severity severity;
		private final String message;

		Issue(Severity severity, String message) {
			this.severity = severity;
			this.message = message;
		}

		public Severity getSeverity() {
			return severity;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			return severity + ": " + message;
		}
	}

	private final List<Issue> issues = new ArrayList<>();

	public synchronized void info(String message) {
		issues.add(new Issue(Severity.INFO, message));
	}

	public synchronized void warning(String message) {
		issues.add(new Issue(Severity.WARNING, message));
	}

	public synchronized void error(String message) {
		issues.add(new Issue(Severity.ERROR, message));
	}

	/** The issues of exactly the level. */
	public synchronized List<Issue> findIssues(int level) {
		List<Issue> found = new ArrayList<>();
		for (Issue issue : issues)
			if (issue.getSeverity().getLevel() == level)
				found.add(issue);
		return found;
	}

	/** The warnings and errors, one a line. */
	public synchronized String getSummary() {
		StringBuilder text = new StringBuilder();
		for (Issue issue : issues)
			if (issue.getSeverity() != Severity.INFO)
				text.append(issue).append('\n');
		return text.toString();
	}
}
