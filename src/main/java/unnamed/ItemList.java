package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The items of a project, in the order they were added. */
public class ItemList extends ArrayList<Item3> {

	/** A copy, to go through while the project changes. */
	public List<Item3> toList() {
		return new ArrayList<>(this);
	}
}
