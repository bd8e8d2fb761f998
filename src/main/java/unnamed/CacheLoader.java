package unnamed;

/** Fills and empties a named cache; run in the background by CacheFillWorker and CacheClearWorker. */
public interface CacheLoader {

	/** Loads the cache of the given name into the given target. */
	void load(String name, String target);

	/** Drops what the cache holds for the target. */
	void clear(String target);
}
