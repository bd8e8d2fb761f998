package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Names of the flags raised while the program runs.
public class FlagStore {
	private static final Set<String> flags = ConcurrentHashMap.newKeySet();

	public static void put(String name) {
		flags.add(name);
	}
}
