/*
 * Loads the image tiles of one page while holding a permit from a shared semaphore, and retries
 * when the page's cache buffers cannot be allocated. Callers must call execute first: it takes a
 * permit, registers the listener on the page and its three caches, and loops until every enabled
 * cache allocates. On out-of-memory it disposes the caches, decrements the shared retry counter
 * and briefly gives up its permit. buildTiles then clips each requested span to the page's height
 * limit, loads the tiles, adds their sizes to the shared byte total and calls release, which
 * returns the permit.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.image.Buffer2;
import app.image.ImageListener;

class PageLoadTask {
    private Buffer2 primaryCache;
    private Buffer2 secondaryCache;
    private Buffer2 thumbCache;
    private ImageListener<BufferedImage> listener;
    /**
     * Read by the listener lambda; release clears it before detaching that listener from the page
     * and caches.
     */
    private boolean running;
    Document2 page;
    private final SizeLimiter sizeLimiter;
    private final PickSettings settings;
    /**
     * Shared with other tasks: a permit is taken in execute and given back only in release, at the
     * end of buildTiles.
     */
    private final Semaphore permits;
    private final Consumer progressSink;
    /**
     * Shared countdown of allocation retries, decremented once per out-of-memory failure in
     * execute.
     */
    private final AtomicInteger retryCount;
    /**
     * Running sum of tile byte counts, added to in buildTiles.
     */
    private final AtomicLong totalBytes;
    private final List jobs;
    private static final String[] messages;

    static {
        // Decodes the message table: length-prefixed chunks, each XOR-masked with a key and a 7-step pattern
        String[] table = new String[24];
        // Next free slot in the 24-entry table; the loop fills it one decoded chunk at a time.
        int count = 0;
        String data = "'@\025j-\021@9P\002%;\013\0145\036H+5\024\026|\004\000/y\014E0\025\033j6\036\014'A\025j5\027M8\025\014j0\026\014'B\025j4\013\002\011\016\025\004/8\013I8P\022\036\005\016,<\012_|\002\015+=\001\014:\037\032j\017\010\031\004/y\033M?\030\0159y\027J|\014pP\03480\035_|\034\015,-\025\022\037H#4\031K9P\013%7\014I$\004H,6\012\014\026\036\005\016,<\012_|\021\004&6\033M(\025\014j?\027^|%|\036\007>y\012I=\024\021py\024C=\024\001$>X[5\004\000j8X_5\012\015j5\021A5\004\012\016\025\0348 \021B;\\H\022\036\005\001&=\021B;P\034#5\035_|\037\016j\010\020\037\011.0\026K|\015|\002\015>+\021I/P\004/?\014\006\032\002\015/=X\017\023\005\034j6\036\0141\025\005%+\001\000|";
        int dataLength = "'@\025j-\021@9P\002%;\013\0145\036H+5\024\026|\004\000/y\014E0\025\033j6\036\014'A\025j5\027M8\025\014j0\026\014'B\025j4\013\002\011\016\025\004/8\013I8P\022\036\005\016,<\012_|\002\015+=\001\014:\037\032j\017\010\031\004/y\033M?\030\0159y\027J|\014pP\03480\035_|\034\015,-\025\022\037H#4\031K9P\013%7\014I$\004H,6\012\014\026\036\005\016,<\012_|\021\004&6\033M(\025\014j?\027^|%|\036\007>y\012I=\024\021py\024C=\024\001$>X[5\004\000j8X_5\012\015j5\021A5\004\012\016\025\0348 \021B;\\H\022\036\005\001&=\021B;P\034#5\035_|\037\016j\010\020\037\011.0\026K|\015|\002\015>+\021I/P\004/?\014\006\032\002\015/=X\017\023\005\034j6\036\0141\025\005%+\001\000|".length();
        // Length of the first chunk; each later chunk's length is the character just before it in
        // the data.
        char chunkLength = '8';
        int position = -1;
        int key = 82;
        boolean lastPart = false;
        while (true) {
            position++;
            // The pre-increment skips the length character, so chunkLength characters after it
            // form one entry.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index and is combined with the segment
                // key.
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After the chunk, position points at the next length character; if it lies inside the
            // data, that character becomes the next chunk length.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second segment sets lastPart, so the loop ends once both segments are consumed.
            if (lastPart) {
                break;
            }
            // Switches to the second encoded segment, which has its own first chunk length and
            // key; position is reset to -1 for the pre-increment.
            data = "\036\005\024?(\033Y(@\0142,HH%\014\035z+\035Z*\005\012)i\007Zl!\002\017X7,\005S>\031X<&\032\0348\010\035z:\015_#\016\034;;\021\034%\015\031=,\037\002\017X7,\005S>\031X<&\032\0348\010\035z9\032U!\001\012#i\001Q-\007\035\022\016\025\0216-\001R+@\0143%\015Ol\017\036z\033\002\017X7,\005S>\031X<&\032\0348\010\035z=\000I!\002\026; \004\022l\027\021.!H]l\023\021 ,HP%\015\021.\010\000\017\031> \006[l\022\033\001\021. \006[l\006\027(i\005Y!\017\012#\031\030\011\024?i\033U6\005X6 \005U8@P80\034Y?IBz\021\000\017\031> \006[l\024\0216,\033\034#\006X";
            dataLength = "\036\005\024?(\033Y(@\0142,HH%\014\035z+\035Z*\005\012)i\007Zl!\002\017X7,\005S>\031X<&\032\0348\010\035z:\015_#\016\034;;\021\034%\015\031=,\037\002\017X7,\005S>\031X<&\032\0348\010\035z9\032U!\001\012#i\001Q-\007\035\022\016\025\0216-\001R+@\0143%\015Ol\017\036z\033\002\017X7,\005S>\031X<&\032\0348\010\035z=\000I!\002\026; \004\022l\027\021.!H]l\023\021 ,HP%\015\021.\010\000\017\031> \006[l\022\033\001\021. \006[l\006\027(i\005Y!\017\012#\031\030\011\024?i\033U6\005X6 \005U8@P80\034Y?IBz\021\000\017\031> \006[l\024\0216,\033\034#\006X".length();
            chunkLength = '\u001d';
            position = -1;
            key = 66;
            lastPart = true;
        }
        messages = table;
    }

    /**
     * Listener and field setup depend on the page having a context.
     */
    public PageLoadTask(Document2 page, SizeLimiter sizeLimiter, PickSettings settings, Semaphore permits, Consumer progressSink,
                        AtomicInteger retryCount, AtomicLong totalBytes, List jobs) {
        this.sizeLimiter = sizeLimiter;
        this.settings = settings;
        this.permits = permits;
        this.progressSink = progressSink;
        this.retryCount = retryCount;
        this.totalBytes = totalBytes;
        this.jobs = jobs;
        this.running = true;

        Context3 context = page.getContext();
        // Without a context the caches, listener and page field stay null, and only the error is
        // logged.
        if (context == null) {
            Log.logger.error(messages[5] + page.getName());
            return;
        }
        this.primaryCache = context.getBuffer(Mode2.PRIMARY);
        this.secondaryCache = context.getBuffer(Mode2.SECONDARY);
        this.thumbCache = context.getBuffer(Mode2.THUMBNAIL);
        // The listener answers every event with the current running flag, so it turns false once
        // release runs.
        this.listener = event -> running;
        this.page = page;
    }

    /**
     * Must run before buildTiles; the permit it acquires is returned only by release.
     */
    public void execute() throws InterruptedException {
        Marker[] markers = PointCacheBuilder.markers();
        permits.acquire();

        Log.logger.debug(messages[10] + page.toString());
        progressSink.accept(messages[20] + page.toString());
        page.addListener(listener);

        primaryCache.addListener(listener);
        thumbCache.addListener(listener);
        secondaryCache.addListener(listener);

        // Stays false until all three enabled caches allocate in one pass; a disabled cache is
        // skipped.
        boolean success = false;
        // retry until every cache could allocate its buffer
        do {
            try {
                if (primaryCache.isEnabled()) {
                    // A null allocation is wrapped as an out-of-memory cause so that the catch
                    // below handles it.
                    if (primaryCache.allocate() == null) throw new ExecutionException(new OutOfMemoryError(messages[16]));
                }
                if (thumbCache.isEnabled()) {
                    if (thumbCache.allocate() == null) throw new ExecutionException(new OutOfMemoryError(messages[18]));
                }
                if (secondaryCache.isEnabled()) {
                    if (secondaryCache.allocate() == null) throw new ExecutionException(new OutOfMemoryError(messages[15]));
                }
                success = true;
                Log.logger.debug(messages[6] + page.toString());
            } catch (ExecutionException | CompletionException e) {
                // Only out-of-memory causes free memory; any other cause skips this block and the
                // loop tries again at once.
                if (e.getCause() instanceof OutOfMemoryError) {

                    // Combined cache size before disposal, compared with the size after it to log
                    // how much was freed.
                    long beforeSize = thumbCache.getSize() + secondaryCache.getSize() + primaryCache.getSize();
                    thumbCache.removeListener(listener);
                    secondaryCache.removeListener(listener);
                    primaryCache.removeListener(listener);
                    thumbCache.dispose();
                    secondaryCache.dispose();
                    primaryCache.dispose();
                    long afterSize = thumbCache.getSize() + secondaryCache.getSize() + primaryCache.getSize();
                    // The counter is shared, so failures in any task use up the same retry budget.
                    int count = retryCount.decrementAndGet();
                    Log.logger.debug(messages[12] + CollectionUtils.formatSize(beforeSize - afterSize));

                    if (count > 0) {
                        Log.logger.debug(messages[8] + count + messages[4]);
                        progressSink.accept(messages[13] + count + messages[11]);
                        // Releasing and then re-acquiring the permit lets a waiting task run
                        // before this one retries.
                        permits.release();
                        permits.acquire();
                        // The continue jumps to the loop test, which repeats because success is
                        // still false; once the count reaches zero, or markers is null, the task
                        // runs gc and waits one second before the next try.
                        if (markers != null) {
                            continue;
                        }
                    }
                    Log.logger.debug(messages[21]);
                    System.gc();
                    Thread.sleep(1000L);
                }
            }
        } while (!success);

        Log.logger.debug(messages[2] + page.toString());
    }

    /**
     * Expects execute to have run; disposes the caches and frees the permit before it returns.
     */
    public List<Tile> buildTiles(List<PageDimensions> requests) {

        // Works on a snapshot, so later changes to the caller's list do not affect this run.
        CopyOnWriteArrayList<PageDimensions> remaining = new CopyOnWriteArrayList<PageDimensions>(requests);
        Marker[] markers = PointCacheBuilder.markers();
        Log.logger.debug(messages[9] + page.toString());
        progressSink.accept(messages[17] + page.toString());
        long start = System.currentTimeMillis();

        Stream<Tile> stream = remaining.stream()
                .map(request -> {
                    // A non-positive limit falls back to 132.
                    int h = sizeLimiter.limitFor(page.getKind());
                    if (h <= 0) h = 132;
                    // A span that starts at or below the limit is dropped: with h = 100, top 120
                    // gives null and is filtered out.
                    if (h <= request.getTop()) {
                        return null;
                    }
                    // Clips the bottom to the limit: top 40, bottom 150 with h = 100 gives a tile
                    // from 40 to 100.
                    double vBottom = Math.min(request.getBottom(), h);

                    return new Tile(page, settings, page.getOrigin(), request.getTop(), vBottom, Tile.DEFAULT);
                })
                .filter(Objects::nonNull)
                .parallel();

        // Full loading needs both the primary and the thumbnail cache enabled.
        boolean cachesReady = primaryCache.isEnabled() && thumbCache.isEnabled();
        if (cachesReady) {
            stream = stream.peek(Tile::load);
            if (markers == null) {
                Marker.note("");
            }
        }
        // Both branches can run: with ready caches but null markers, each tile is loaded and then
        // limit-loaded.
        if (!cachesReady || markers == null) {
            Log.logger.error(messages[3] + page.getName() + messages[7]);
            progressSink.accept(messages[23] + page.getName() + messages[19]);
            // A quarter of the page's full size split evenly over the requests, with integer
            // division first: 8,000,000 / 4 over 4 requests gives 500,000; with no requests the
            // double division gives Infinity or NaN, which cast to Long.MAX_VALUE or 0.
            long calculatedSize = (long) ((double) (page.sizeOf(new Mode2[]{Mode2.FULL}) / 4L) / remaining.size());
            progressSink.accept(messages[22] + calculatedSize);
            stream = stream
                    .peek(t -> t.loadWithLimit(calculatedSize));
        }

        // The peeks are lazy and run here during collect; since the last of parallel() and
        // sequential() sets the mode for the whole pipeline, the stream runs sequentially.
        List<Tile> list = stream
                .peek(t -> totalBytes.addAndGet(t.getByteCount()))
                .sequential()
                .collect(Collectors.toList());

        long end = System.currentTimeMillis();
        String pattern = messages[0];
        // The format arguments are the job count, the page name and the elapsed milliseconds.
        Log.logger.debug(MessageFormat.format(pattern, jobs.size(), page.getName(), end - start));
        progressSink.accept(MessageFormat.format(pattern, jobs.size(), page.getName(), end - start));
        release();
        return list;
    }

    /**
     * Undoes execute: the listener is detached from the page and all caches, the caches are
     * disposed, and the permit is returned last.
     */
    private void release() {
        // Cleared first, so the listener already reports false during the teardown that follows.
        running = false;
        page.removeListener(listener);
        thumbCache.removeListener(listener);
        secondaryCache.removeListener(listener);
        primaryCache.removeListener(listener);
        thumbCache.dispose();
        secondaryCache.dispose();
        primaryCache.dispose();
        Log.logger.debug(messages[14] + page.toString());
        progressSink.accept(messages[1] + page.toString());
        System.gc();
        // Returning the permit last lets the next task start only after this page's caches are
        // disposed.
        permits.release();
    }
}
