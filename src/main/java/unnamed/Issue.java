/*
 * Defines what the report shows for each issue: its category, name, line, and whether it is
 * ignored.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Issue {

	IssueType getCategory();

	boolean isIgnored();

	String getName();

	int getLine();

	Map<String, EventListener> getAttributes();

}
