package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The owner of a tree of ConfigNodes: the items (heading editors) the nodes stand for, by name. */
public class ItemTree {
	private final Map<String, AngleFileEditor> items = new LinkedHashMap<>();

	public void addItem(String name, AngleFileEditor item) {
		items.put(name, item);
	}

	public AngleFileEditor findItem(String name) {
		return items.get(name);
	}
}
