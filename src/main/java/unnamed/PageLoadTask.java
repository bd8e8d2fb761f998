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
    private boolean running;
    Document2 page;
    private final SizeLimiter sizeLimiter;
    private final PickSettings settings;
    private final Semaphore permits;
    private final Consumer progressSink;
    private final AtomicInteger retryCount;
    private final AtomicLong totalBytes;
    private final List jobs;
    private static final String[] messages;

    static {
        // Decodes the message table: length-prefixed chunks, each XOR-masked with a key and a 7-step pattern
        String[] table = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '8';
        int position = -1;
        int key = 82;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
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
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            position = -1;
            key = 66;
            lastPart = true;
        }
        messages = table;
    }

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
        if (context == null) {
            Log.logger.error(messages[5] + page.getName());
            return;
        }
        this.primaryCache = context.getBuffer(Mode2.PRIMARY);
        this.secondaryCache = context.getBuffer(Mode2.SECONDARY);
        this.thumbCache = context.getBuffer(Mode2.THUMBNAIL);
        this.listener = event -> running;
        this.page = page;
    }

    public void execute() throws InterruptedException {
        Marker[] markers = PointCacheBuilder.markers();
        permits.acquire();

        Log.logger.debug(messages[10] + page.toString());
        progressSink.accept(messages[20] + page.toString());
        page.addListener(listener);

        primaryCache.addListener(listener);
        thumbCache.addListener(listener);
        secondaryCache.addListener(listener);

        boolean success = false;
        // retry until every cache could allocate its buffer
        do {
            try {
                if (primaryCache.isEnabled()) {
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
                if (e.getCause() instanceof OutOfMemoryError) {

                    long beforeSize = thumbCache.getSize() + secondaryCache.getSize() + primaryCache.getSize();
                    thumbCache.removeListener(listener);
                    secondaryCache.removeListener(listener);
                    primaryCache.removeListener(listener);
                    thumbCache.dispose();
                    secondaryCache.dispose();
                    primaryCache.dispose();
                    long afterSize = thumbCache.getSize() + secondaryCache.getSize() + primaryCache.getSize();
                    int count = retryCount.decrementAndGet();
                    Log.logger.debug(messages[12] + CollectionUtils.formatSize(beforeSize - afterSize));

                    if (count > 0) {
                        Log.logger.debug(messages[8] + count + messages[4]);
                        progressSink.accept(messages[13] + count + messages[11]);
                        permits.acquire();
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

    public List<Tile> buildTiles(List<PageDimensions> requests) {

        CopyOnWriteArrayList<PageDimensions> remaining = new CopyOnWriteArrayList<PageDimensions>(requests);
        Marker[] markers = PointCacheBuilder.markers();
        Log.logger.debug(messages[9] + page.toString());
        progressSink.accept(messages[17] + page.toString());
        long start = System.currentTimeMillis();

        Stream<Tile> stream = remaining.stream()
                .map(request -> {
                    int h = sizeLimiter.limitFor(page.getKind());
                    if (h <= 0) h = 132;
                    if (h <= request.getTop()) {
                        return null;
                    }
                    double vBottom = Math.min(request.getBottom(), h);

                    return new Tile(page, settings, page.getOrigin(), request.getTop(), vBottom, Tile.DEFAULT);
                })
                .filter(Objects::nonNull)
                .parallel();

        boolean cachesReady = primaryCache.isEnabled() && thumbCache.isEnabled();
        if (cachesReady) {
            stream = stream.peek(Tile::load);
            if (markers == null) {
                Marker.note("");
            }
        }
        if (!cachesReady || markers == null) {
            Log.logger.error(messages[3] + page.getName() + messages[7]);
            progressSink.accept(messages[23] + page.getName() + messages[19]);
            long calculatedSize = (long) ((double) (page.sizeOf(new Mode2[]{Mode2.FULL}) / 4L) / remaining.size());
            progressSink.accept(messages[22] + calculatedSize);
            stream = stream
                    .peek(t -> t.loadWithLimit(calculatedSize));
        }

        List<Tile> list = stream
                .peek(t -> totalBytes.addAndGet(t.getByteCount()))
                .sequential()
                .collect(Collectors.toList());

        long end = System.currentTimeMillis();
        String pattern = messages[0];
        Log.logger.debug(MessageFormat.format(pattern, jobs.size(), page.getName(), end - start));
        progressSink.accept(MessageFormat.format(pattern, jobs.size(), page.getName(), end - start));
        release();
        return list;
    }

    private void release() {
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
        permits.release();
    }
}
