package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of the project's tree (the site's root and the nodes below it). */
public class Metadata {

	private final List<Metadata> children = new ArrayList<>();

	public List<Metadata> getChildren() {
		return children;
	}
}
