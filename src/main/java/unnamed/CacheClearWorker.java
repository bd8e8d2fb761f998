/*
 * Background task that clears the loader's entry for target, publishing 0 before and 100 after,
 * and runs the garbage collector when free heap looks low. It reads the static item array shared
 * with CacheFillWorker before anything else, and it flushes Logger2 at the end only if that array
 * was non-null.
 */
package unnamed;

public class CacheClearWorker extends Task {
    private String target = null;
    private CacheLoader loader = null;

    public CacheClearWorker(String target, CacheLoader loader, AppState handler) {
        super(handler);

        this.target = target;
        this.loader = loader;
    }

    @Override public Integer doInBackground() {
        Logger2[] items = CacheFillWorker.getCachedItems();
        super.doInBackground();
        publish(0);

        loader.clear(target);
        Runtime cacheMon = Runtime.getRuntime();
        // freeMemory counts only unused space in the heap already allocated, so with a 1000 MB
        // maximum and 150 MB free, 200 > 150 and gc runs.
        if (cacheMon.maxMemory() * .2 > cacheMon.freeMemory()) { //we are probably using all of the memory
            // run system garbage collector
            cacheMon.gc();
            Log.logger.debug(GC_LOG_PREFIX + "" + cacheMon.freeMemory());
        }

        publish(100);
        if (items != null) {
            Logger2.flush("");
        }

        return null;
    }

    private static final String GC_LOG_PREFIX;

    static {
        final char[] privateConfig = "kgTHziG[g]\015=kZUj_\013igG\025&\\\032xm\025TcW\007oq\017\031".toCharArray();

        int key = 0176;
        int i = 0;
        do {
            privateConfig[i] ^= (key ^ (i % 7 == 0 ? 0x47 : i % 7 == 1 ? 0x78 : i % 7 == 2 ? 0x44 : i % 7 == 3 ? 0x16 : i % 7 == 4 ? 0x63 : i % 7 == 5 ? 0x76 : 0x4b));
            i++;
        } while (i < privateConfig.length);

        GC_LOG_PREFIX = new String(privateConfig).intern();
    }
}
