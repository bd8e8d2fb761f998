package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

// The issues of a check, kept by category in the order they were found.
public class IssueIndex {

	private final Map<IssueType, List<Issue>> issues = new EnumMap<>(IssueType.class);

	public void add(Issue issue) {
		issues.computeIfAbsent(issue.getCategory(), c -> new ArrayList<>()).add(issue);
	}

	/** The issues of the category (an empty list when there are none). */
	public List<Issue> getIssues(IssueType category) {
		return issues.getOrDefault(category, new ArrayList<>());
	}
}
