package unnamed;

import java.util.Map;

/** What {@link Parser2#parse} read from a message: the request id it answers (null for an update) and its fields. */
public class ParseResult {

	public final boolean failed;
	public final String id;
	public final Map<String, String> data;

	public ParseResult(boolean failed, String id, Map<String, String> data) {
		this.failed = failed;
		this.id = id;
		this.data = data;
	}
}
