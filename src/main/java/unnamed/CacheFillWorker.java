/*
 * Background task that has the loader load name, passing it as both arguments, and publishes 0
 * before and 100 after. When Logger2.snapshot returns non-null, it replaces the shared static
 * array with a fresh four-slot array, which CacheClearWorker reads to decide whether to flush.
 */
package unnamed;

public class CacheFillWorker extends Task {
    private static Logger2[] cachedItems;

    private String name = null;
    private CacheLoader loader = null;

    public CacheFillWorker(String name, CacheLoader loader, AppState handler) {
        super(handler);

        this.name = name;
        this.loader = loader;
    }

    @Override public Integer doInBackground() {
        super.doInBackground();
        Logger2[] items = getCachedItems();
        publish(0);
        loader.load(name, name);
        publish(100);

        Logger2[] temp = Logger2.snapshot();
        if (temp != null) {
            setCachedItems(new Logger2[4]);
        }

        return null;
    }

    public static void setCachedItems(final Logger2[] cached) {
        cachedItems = cached;
    }

    public static Logger2[] getCachedItems() {
        return cachedItems;
    }

    static {
        if (getCachedItems() != null) {
            setCachedItems(new Logger2[1]);
        }
    }
}
