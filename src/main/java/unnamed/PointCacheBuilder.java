/*
 * Builds a point cache in several concurrent stages. runScan prepares a file plan and executors,
 * fills a pool of direct-memory ChunkBatch buffers, sizes the tree bounds and hands the shared
 * queue and pool to a Pipeline. Meanwhile a dispatcher task drains that queue in processBuffers:
 * each batch is distributed into per-record ChunkSink accumulators and returned to the pool, and
 * accumulators are written out in sorted order whenever their total passes a size cap. Once the
 * pipeline's future has finished and the queue is empty, writeCache writes the remaining
 * accumulators into one cache file, with an in-memory entry index kept on the ResultHandle. Two
 * side threads report progress and set or clear the pipeline's stopped flag according to free
 * memory, and the static byte counters are shared by every instance. main reads an input path and
 * an output directory that is missing or empty from standard input, applies defaults and flags,
 * and blocks until the asynchronous scan completes.
 */
package unnamed;

import Registry2.NotNull;

import app.image.CacheManager;
import app.image.ImageEncoder;
import app.image.ImageType;

import geom.DoublePoint;
import geom.Vector32;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class PointCacheBuilder {

    /**
     * Filled once in the static initializer with three fixed points followed by pairs (from, from
     * + 2) for from = 5, 7, … 49, which gives 26 entries in all.
     */
    private static final List<Point2f> points;

    /**
     * Holds the 98 strings decoded in the static initializer; messages, format strings, flags and
     * file names in this class are looked up here by fixed index, so changing the decoded data
     * shifts every lookup.
     */
    private static final String[] stringTable;


    /**
     * Used by the flusher in processBuffers: when the summed accumulator sizes exceed 10 × 1024 ×
     * 1024 = 10,485,760 bytes, accumulators are written out until the sum is at or below this
     * value.
     */
    private static final int CACHE_LIMIT_BYTES = 10 * 1024 * 1024; // 10 MB limit for cached chunk data
    /**
     * processBuffers runs its flush check when this many milliseconds have passed since the last
     * check or when the queue is empty, whichever comes first; main also uses it as the timer's
     * initial delay.
     */
    private static final int FLUSH_INTERVAL_MILLIS = 10000; // Flush every 10 seconds
    public static final long DEFAULT_TIMEOUT = 3000;
    /**
     * Built lazily and only once by prepareFiles; its file list, point count and root path feed
     * runScan and the executor setup.
     */
    private PlanResult plan;

    private Pipeline pipeline;
    private int threadCount;
    /**
     * These three counters are static, so every builder in the JVM adds to the same totals, and
     * they are never reset by runScan; ioProgress is (cachedBytes + storedBytes) divided by total
     * × bytesPerPoint.
     */
    private static long cachedBytes = 0;
    private static long storedBytes = 0;
    private static long expectedBytes = 0;
    /**
     * dispatcher runs both the header export and processBuffers, and ioExecutor is handed to the
     * Pipeline; all four executors are created together the first time prepareFiles runs.
     */
    private ExecutorService dispatcher;
    private ExecutorService ioExecutor;
    private ExecutorService workExecutor;

    private PointTree tree = null;



    private long startTime;

    private String name = "";
    private long totalCount;

    private long total;
    private ExecutorService scanExecutor;

    protected ResultHandle<PointTree> context;
    /**
     * Free batches waiting for reuse; the static helpers below lock on this list itself, so every
     * access from other threads must go through them or synchronize on the list.
     */
    private ArrayList<ChunkBatch> pendingBuffers = new ArrayList<>();

    /**
     * Number of points one batch holds; each batch's direct buffer is BUFFER_CAPACITY ×
     * bytesPerPoint bytes, so at 16 bytes per point one batch takes 1,600,000 bytes and the
     * 500-batch pool 800,000,000 bytes outside the heap.
     */
    static final int BUFFER_CAPACITY = 100_000;

    static {
        // Decode the string table: two blocks of length-prefixed chunks
        String[] table = new String[98];
        // count is the next free slot in table; the two blocks together must yield no more than 98
        // strings, or the store throws ArrayIndexOutOfBoundsException.
        int count = 0;
        String data = " \016D)En)B\036E/Xn>XO\025.\035!\000E&I+4\015\033\020=_b.\007OD\"H+.\020\012UjKb6\00766\007UjYy?\007C\020#Yxz\001\016S\"H+;\014\013\020#Co?\032OQ8H+3\014OD\"H+5\027\033@?Y+<\015\003T/_\033!\016S\"H+)\013\025Uj@b)\017\016D)E1z\025\035_>H+\023!\016S\"H+-\020\006D>Hez\013\001\020o^\0122\000Y$Yx`BJT\002G\001\006B\015I>Hx\0110\012C?@n>XO\034.\006^/^+.\012\016DjEd6\006O^%\015{5\013\001DjDez\007$\006\\/^1z\016$\035U/\015i/\004\011U8^1z\0146\000D+A+.\013\002Up\015\0336\007Q>\015m5\016\013U8\015o5\007\034\020$B\177z\007\027Y9Y%\0360\012Q.De=B\033X/\015{5\013\001DjKb6\007\034\020,Lb6\007\013\0102\000Y$Yx`B\011\001\000]:An.\007\013\006\021\000E8Nn\013NOV#Ag3\014\010\012j66\007Q>\015m5\016\013U8\015b)B\001_>\015n7\022\033Ip\015l3\024\012\020+C+?\017\037D3\015d(B\001U=\015m5\016\013U8\003\0272\000Y$Yxz\001\016S\"Ho`B\016R%X\177zG\013\012G\034\020oI+\177\006J^\0262\035U9^+\037\014\033U8\015\1775B\012H#Y%\177\014./\012]%_rz\016\000Gj\005.>B\015I>Hxz\004\035U/\004'z\020\012Q.De=B\037Q?^n>B\016Dj\0202\000Y$Y+<\013\003U9\015y?\003\013\007OBT/]\1772\027B\015I>HxvB\033X/\015m3\016\012\020\"Bg>\021O\012!\000]:An.\007\013\020\006\017\012]%_r#6\000_jKn-B\037B%Nn)\021\000B9\027+5\014\012\020=By1B\033X8Hj>\006\017\012]%_r\036&\006C>_b8\027\033Y$J+.\012\012\020:Bb4\026\034\020,Lb6\007\013\0102\016E9Ho`B\0252\000Y$Yxz\020\012Q.\015b4BJ\036{K+)\020,\000DjL+9\003\037Q)D\177#XO\014+\001T/U+7\015\013Up\015\034!\000E&I+4\015\033\020.Dx.\020\006R?Ynz\003OR+Yh2\020 \026D/^+9\003\014X/I1zG\013\006B\015I>Hx\005\006\006B>T$+\001D/_y/\022\033U.\015|2\013\003UjO~3\016\013Y$J+.\012\012\020)Lh2\007\035-\032D:X\177z\004\000\\.HyzJ\012]:Yrz\015\035\020$H|sX\0316\007UjYy?\007OX+^+4\015OB%B\177z\014\000T/\017!\016S\"H+8\027\006\\>\015b4B\0235\035Y>De=B\033X/\015h;\001\007Up\015\017#\003\\j]d3\014\033Cj_n;\006\0305\035Y>De=B\033X/\015h;\001\007UjKj3\016\012T\011$\006^#^c?\006A\0212\000Y$Y&9\016\000E.\015h;\001\007U#!\016S\"H+5\024\012BjYc?B\034Y0H+6\013\002Y>\027+-\020\006D>Hez\015 \032V,Hy)B\035U+Ir\011\001\016S\"H%8\013\001\017!\016S\"H+-\020\006D>He`B\0111\033_:]n>XO";
        int dataLength = data.length();
        int chunkLength = '\u0012';
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk
        // and step past the length character for each later one: after chunk [0, 18) position
        // becomes 18, the length is read from data.charAt(18), and the next chunk starts at 19.
        int position = -1;
        // The XOR key for each character is this key combined with a mask chosen by the
        // character's position within its chunk.
        int key = 53;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters and restarts at each chunk, because
                // index is reset to 0 before the loop.
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                // XOR with the same value is its own inverse, so applying key ^ mask once recovers
                // each character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern() makes each decoded string the canonical instance, so equal literals
            // elsewhere compare identical.
            table[count++] = new String(chars).intern();
            // Advancing by chunkLength moves position onto the next length character; once it
            // reaches the end of the block, the block is finished.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop runs exactly twice: after the first block the second is loaded, and after
            // the second the loop exits.
            if (secondBlock) {
                break;
            }
            // the second block is decoded with key 1
            data = "s?$\011vM\005v/l\014|^\012%{s\027mWNs?$\014|L\013$-a\0329Z\0265>a\0329K\0063{h\027tV\032v4b^<[Uv~`^jK\017/{v\033jZ\034 >`\024\031.p\016lKN04h\032|MN>4h\032j\037\013{vw\033zP\0002:v\007\033\0254q\022}\037\0009/$\030uJ\035>{e^wP\0123{b\027uZ\036\0254h\022|\\\0323?$[}\037\014//a\0159V\000v~`^wP\0123(\021\0304p^x\037\0023:b^jV\0243a$\020\024\"p\033j\037\01578l\033}\005Ns?\035\0254q\022}\037\0009/$\011kV\0323{p\026|\037\032$>a^}J\003&\012{vg\037i^\015?/}\006v9}\012|L!\004>e\0329\032@g=(^nM\007\"/a\0209\032@g=$ViZ\0345>j\0120\031\0254q\022}\037\0009/$\033aO\001$/$\012qZN\")a\033\002s5\011{vt\014pR\017$\"\011?5`\033a\021\032./\020\024:p\035qZ\035v7a\030m\005Ns?\027\0023a^z^\015>>$\027j\037\00788k\023iS\013\">\031\024.m\022}V\0001{p\026|\037\01578l\0339Y\017?7a\032\013\0304p^x\037\0367/lP\021m{p\026|\037\010?7a^qP\0022($)\0035a\006iZ\015\">`^|M\0349)$\011qV\0023{f\013pS\012?5c^mW\013v8e\035qZ\032\0322w\012pQ\011v/l\0339O\001?5p^\177V\0023(*P7\024\024.m\022}V\0001{p\026|\037\032$>aP7\021\004x7k\031\015\0304p^x\037\0123+p\026#\037\024\0304$\016vV\000\"{b\027uZ\035v=k\013w[\031\004>e\032pQ\011v/l\0339O\001?5p\0159Y\017?7a\032,\0035a\006iZ\015\">`^|M\0349)$\011qV\0023{s\014pK\0078<$\012qZN\")a\0339[\033;+\017\0064m\020mLN$>e\032#\037K2\012z{u\013|J\0132a$\026v9}\012|LBv4r\033k\037\032>>$\022pR\007\"\007\023)v\021k\005N0\033>i\021kFN4:g\0259\027K2{f\007mZ\035v=v\033|\026Bv)a\037}V\0001{v\033jJ\0033($\037m\037\006v9}\012|L\023\025:g\026|\037\031$2p\012|QN?5$[j\011\0202j\027jW\0132{\005\0224j\0337\013{vh\033xYC%2~\033\013z{a\022xO\0353?>^\013\0304p^x\037\0367/lP\027\0064m\020mLN5:g\026|[Tv:f\021lKNs?\025\0064m\020mLN$>e\0329V\000v~*O\177\037\035\032\0204h\032|MN9=$\012qZN&4m\020m\037\010?7a\015#\015\002)a\0339]\001#5`\015#\037";
            dataLength = data.length();
            // 'I' is 73, the length of the first chunk of the second block.
            chunkLength = 'I';
            position = -1;
            key = 1;
            secondBlock = true;
        }
        stringTable = table;

        // Built after stringTable and in the same static block, so both are ready before any
        // instance or static method runs.
        points = new ArrayList<>();
        points.add(new Point2f(1.0F, 3.0F));
        points.add(new Point2f(0.0F, 1.0F));
        points.add(new Point2f(3.0F, 5.0F));
        float step = 2.0F;
        float limit = 50.0F;
        // With step 2 and limit 50, from takes the values 5, 7, … 49, adding 23 pairs; the last
        // one is (49, 51).
        for (float from = 5.0F; from < limit; from += step) {
            points.add(new Point2f(from, from + step));
        }
    }

    // the opaque markers of the packed code: set, the value under which the tile loads (PageLoadTask) take their real path
    private static final Marker[] markers = new Marker[0];

    /**
     * Returns the static zero-length array itself rather than a copy, so every caller sees the
     * same instance.
     */
    static Marker[] markers() {
        return markers;
    }

    public ArrayList<ChunkBatch> getPendingBuffers() {
        return pendingBuffers;
    }

    /**
     * This same queue is passed to the Pipeline and drained by processBuffers; poll on this deque
     * returns null instead of blocking when it is empty.
     */
    private Queue<ChunkBatch> queue = new ConcurrentLinkedDeque<>();

    public Queue<ChunkBatch> getQueue() {
        return queue;
    }

    public Queue<ChunkBatch> getWorkQueue() {
        // Returns null until runScan has created the pipeline.
        return pipeline != null ? pipeline.pending() : null;
    }

    private IndexMode getIndexMode() {
        // Requires a context: getConfig returns null without one, and dereferencing indexMode then
        // throws NullPointerException.
        return getConfig().indexMode;
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    /**
     * Read as fractions, since the getters multiply by 100: a value of 0.25 reports 25.
     */
    private float progress = 0;
    private float ioProgress = 0;

    /**
     * Set true only after the buffer pool is filled; cleared on every failure path and at the end
     * of runScan. Both monitor threads loop only while it holds.
     */
    private boolean running = false;

    /**
     * Built with the same settings object as the context, so changes to the config are seen here
     * too.
     */
    private final FileDataSource pathRegistry;

    public long getStartTime() {
        return startTime;
    }

    public PointTree getTree() {
        return tree;
    }

    public float getProgressPercent() {
        return progress * 100.0f;
    }

    public float getIoProgressPercent() {
        return ioProgress * 100.0f;
    }

    public ResultHandle<PointTree> getContext() {
        return context;
    }

    /**
     * Returns null when no context is set; most callers dereference the result directly.
     */
    public SizeLimiter getConfig() {
        return context == null ? null : context.settings;
    }

    private boolean stopped;

    /**
     * runScan sets poolSize to 5 × 100, the same 500, at the start of every run, which overrides
     * any earlier change.
     */
    public static final int DEFAULT_POOL_SIZE = 500;
    private static final float LOAD_FACTOR = 0.6f;

    public int getPoolSize() {
        return poolSize;
    }

    private int poolSize = DEFAULT_POOL_SIZE;

    public boolean isRunning() {
        return running;
    }

    public void adjustPool(int increaseAmount, int decreaseAmount) {

        for (int i = 0; i < increaseAmount; i++) {
            if (decreaseAmount == 0) {
                discardBuffer(pendingBuffers);
            } else {
                addNewBuffer(pendingBuffers, getConfig().pointFormat);
            }
        }

        if (decreaseAmount == 0) {
            poolSize -= increaseAmount;

        } else {
            poolSize += increaseAmount;
        }
    }

    /**
     * Registering first makes sure p is known to the registry before its index is looked up.
     */
    int findIndex(String p) {
        pathRegistry.register(p);
        return pathRegistry.indexOf(p);
    }


    /**
     * Takes its settings from the handle, so the builder and its FileDataSource share one
     * SizeLimiter.
     */
    public PointCacheBuilder(ResultHandle<PointTree> context) {
        this.context = context;
        this.pathRegistry = new FileDataSource(context.settings, false);
    }

    /**
     * Wraps the config in a fresh ResultHandle for PointTree, passing null as the second argument.
     */
    public PointCacheBuilder(@NotNull SizeLimiter config) {
        this.context = new ResultHandle<>(PointTree.class, null, config);
        this.pathRegistry = new FileDataSource(config, false);
    }

    /**
     * Keeps the pool at no more than poolSize entries: with 500 allowed and 500 already present,
     * the buffer is simply not added. reset() runs before the add, so a later pollBuffer never
     * receives old data. The list is the lock shared with the other pool helpers.
     */
    public static void offerBuffer(List<ChunkBatch> bufferPool, int poolSize, ChunkBatch buffer) {

        synchronized (bufferPool) {
            if (bufferPool == null || bufferPool.size() >= poolSize) return;
            buffer.reset();
            bufferPool.add(buffer);
        }
    }

    /**
     * Takes from the front, so buffers are reused in the order they were offered; returns null
     * rather than waiting when the pool is empty.
     */
    public static ChunkBatch pollBuffer(List<ChunkBatch> bufferPool) {
        synchronized (bufferPool) {
            if (bufferPool == null || bufferPool.isEmpty()) return null;
            return bufferPool.remove(0);
        }
    }


    /**
     * Appends one new batch of BUFFER_CAPACITY points with a direct buffer of BUFFER_CAPACITY ×
     * bytesPerPoint bytes, without checking the pool size.
     */
    public static void addNewBuffer(List<ChunkBatch> bufferPool, PointFormat pointFormat) {

        synchronized (bufferPool) {
            if (bufferPool == null) return;
            bufferPool.add(new ChunkBatch("", ByteBuffer.allocateDirect(BUFFER_CAPACITY * pointFormat.bytesPerPoint()), BUFFER_CAPACITY));
        }
    }

    /**
     * Removes the oldest pooled batch, if there is one.
     */
    public static void discardBuffer(List<ChunkBatch> bufferPool) {

        synchronized (bufferPool) {
            if (bufferPool == null || bufferPool.isEmpty()) return;
            ChunkBatch discard = bufferPool.remove(0);
            discard = null;
        }
    }

    /**
     * Both inputs are already-completed futures, so thenCombineAsync simply runs runScan on the
     * default asynchronous executor. Failures that runScan catches arrive as the returned
     * Exception value; they do not complete the future exceptionally.
     */
    public CompletableFuture<Exception> startScanAsync(final ScanListener pl, final Consumer<String> consoleListener) {
        CompletableFuture<ScanListener> plFuture = CompletableFuture.completedFuture(pl);
        CompletableFuture<Consumer<String>> clFuture = CompletableFuture.completedFuture(consoleListener);

        return plFuture.thenCombineAsync(clFuture, this::runScan);
    }

    /**
     * Reports failure by returning an Exception instead of throwing it. Null arguments are
     * replaced by recursing once with a fresh ScanListener or with System.out::println, so the
     * code below can assume both are set.
     */
    public Exception runScan(final ScanListener pl, final Consumer<String> consoleListener) {

        if (pl == null) {
            return runScan(new ScanListener(), consoleListener);
        } else if (consoleListener == null) {
            return runScan(pl, System.out::println);
        }

        getConfig().progressSink = consoleListener;
        // Needs config.startDate to be set; main fills it with the current time.
        context.setMaxAge(getConfig().startDate.getTime());
        long start = System.currentTimeMillis();
        consoleListener.accept(stringTable[48]);
        consoleListener.accept(stringTable[75]);
        this.startTime = System.currentTimeMillis();
        // Must run before anything uses dispatcher or ioExecutor, because prepareFiles creates
        // them together with threadCount.
        List<PlanFile> fileList = prepareFiles();
        // With no input files the run stops here, before any buffers are allocated, and running
        // stays false.
        if (CollectionUtils.isEmpty(fileList)) {
            consoleListener.accept(stringTable[85] + stringTable[79]);
            return new IllegalArgumentException(stringTable[79]);
        }

        this.totalCount = plan.pointCount;

        this.total = totalCount;
        consoleListener.accept(new StringBuilder(stringTable[35]).append(getIndexMode().name()).toString());
        consoleListener.accept(new StringBuilder(stringTable[15]).append(total).toString());
        consoleListener.accept(new StringBuilder(stringTable[10]).append(fileList.size()).toString());
        AtomicBoolean doneScanning = new AtomicBoolean(false);
        // Fixes the pool at 500 for every run, regardless of earlier adjustPool calls.
        poolSize = 5 * 100;
        context.reset();
        // Sampled once and captured by the memory monitor thread, which compares available memory
        // against fractions of it.
        long maxMemory = Runtime.getRuntime().maxMemory();

        try {

            // Allocates every batch up front, so the pool starts full and the pipeline can take
            // buffers from it at once.
            for (int i = 0; i < poolSize; i++) {

                pendingBuffers.add(new ChunkBatch("", ByteBuffer.allocateDirect(BUFFER_CAPACITY * getConfig().pointFormat.bytesPerPoint()), BUFFER_CAPACITY));
            }
        } catch (Exception e) {
            running = false;
            Log.logger.debug(Log.stackTrace(e));
            consoleListener.accept(stringTable[85] + e.getMessage());
            return e;
        }

        running = true;
        consoleListener.accept(stringTable[50]);

        // A bounds file named in the config is reused when present; otherwise the index mode
        // computes bounds from the file list.
        Bounds2 bounds = Bounds2.exists(getConfig().boundsSource) ? Bounds2.load(getConfig().boundsSource) : Bounds2.load(getIndexMode().computeBounds(fileList, getConfig()));


        // Widens the measured size to leafSize × leafCapacity × 2^levels, so the tree can halve
        // down to leaf-sized cells; the origin is the bounds' minimum corner.
        Bounds2 fullBounds = createBuffer(bounds.getMin(), bounds.size(), getConfig().leafCapacity, getConfig().leafSize);

        consoleListener.accept(stringTable[97] + fullBounds);
        context.bounds = fullBounds;
        // Runs on the dispatcher in parallel with the rest of runScan. An IOException here only
        // clears running, which also stops both monitor threads.
        dispatcher.submit(() -> {
            try {
                Metadata di = new Metadata();
                di.put(stringTable[17], getConfig().rootPath.getFileName());
                TreeExporter.export(fullBounds, new FileOutputStream(context.getPath()), getConfig().leafCapacity, Layout.FLAT, getConfig(), di);
                pathRegistry.scanDirectory(getConfig().outputDir);
                consoleListener.accept(stringTable[55] + pathRegistry.totalSize() + stringTable[87]);
            } catch (IOException e) {
                running = false;
                Log.logger.error(stringTable[65]);
                Log.logger.error(Log.stackTrace(e));
                consoleListener.accept(stringTable[1]);
            }
        });

        consoleListener.accept("");
        consoleListener.accept(stringTable[76]);

        try {
            // Throwable is caught so that failures such as memory errors while building the tree
            // are also returned as an Exception.
            tree = new PointTree(fullBounds, getConfig());
        } 

        catch (Throwable ex) {
            Log.logger.debug(Log.stackTrace(ex));
            consoleListener.accept(stringTable[85] + ex.getMessage());
            running = false;

            return new Exception(ex);
        }

        // Counted down twice: once by the last stage of pipelineTask and once in the finally block
        // of processBuffers, so the await below returns only when both are done.
        CountDownLatch consumerDone = new CountDownLatch(2);

        // Pipeline setup
        FileRecord2 root = (FileRecord2) tree.getRoot();

        try {
            if (root instanceof FileRecord2) {
                // The pipeline gets the same queue and pendingBuffers that processBuffers drains
                // and refills, plus the I/O executor and the tree root.
                pipeline = new Pipeline(ioExecutor, BUFFER_CAPACITY, queue, pendingBuffers, getConfig(), root);

                pipeline.start(pl, consoleListener);
                // Status reporter: while running and no pipeline error has been seen, it publishes
                // progress and ioProgress to the listener and console about once a second, then
                // reports the error message if one stopped it. For example, 4,000,000 cached bytes
                // over 1,000,000 points at 16 bytes each gives ioProgress 0.25.
                new Thread(() -> {

                    Exception error = null;
                    while (isRunning() && error == null) {

                        if (!pipeline.isDone()) continue;
                        System.out.printf(stringTable[66]);

                        progress = pipeline.progress();
                        total = pipeline.getTotal();
                        // Recomputed from the static counters on each pass; total is refreshed
                        // from the pipeline just above, so the denominator follows the pipeline's
                        // own count.
                        ioProgress = (float) (cachedBytes + storedBytes) / (total * getConfig().pointFormat.bytesPerPoint());
                        pl.accept(progress, ioProgress);


                        String msg = stringTable[11] +
                                pendingBuffers.size() +
                                stringTable[18] +
                                pipeline.pending().size() +
                                stringTable[83] +
                                queue.size() +
                                stringTable[92] +
                                DateFormatter.formatDuration(startTime) + "\r";
                        consoleListener.accept(msg);
                        System.out.printf(String.format(stringTable[64], 100.0f * progress, 100.0f * ioProgress) + stringTable[6]);

                        try {
                            // On a pipeline error the loop records it and re-checks its condition
                            // at once, skipping the sleep, which ends the thread.
                            if (pipeline.hasError()) {
                                error = pipeline.getError();
                                continue;
                            }
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            error = e;
                        }
                    }

                    if (error != null) {
                        consoleListener.accept(stringTable[53] + error.getMessage());
                    }
                }).start();


                // Memory monitor: available memory is free + max − total, the heap the JVM can
                // still use. With a max of 8 GB, a total of 6 GB and 1 GB free, that is 3 GB. The
                // thread stops when running is cleared or the pipeline reports an error.
                new Thread(() -> {
                    boolean healthy = true;

                    while (healthy) {


                        healthy = isRunning() && !pipeline.hasError();


                        Runtime runtime = Runtime.getRuntime();
                        long freeMemory = runtime.freeMemory() + maxMemory - runtime.totalMemory();
                        String date = DateFormatter.format(getStartTime());

                        // Below 5 % of max (about 0.4 GB for 8 GB) the stopped flag is set, and it
                        // is cleared only above 30 % (about 2.4 GB). The gap keeps the flag from
                        // toggling on small changes in memory.
                        if (freeMemory < maxMemory * 0.05 && !pipeline.stopped) {
                            String log = String.format(stringTable[23], freeMemory);
                            Log.logger.debug(log + date);
                            appendToFile(getConfig().outputDir.toString(), stringTable[28], log + date + "\n");
                            consoleListener.accept(stringTable[32] + log);
                            pipeline.stopped = true;
                        }
                        if (pipeline.stopped && freeMemory > maxMemory * 0.3) {
                            String log = String.format(stringTable[86], freeMemory);
                            appendToFile(getConfig().outputDir.toString(), stringTable[30], log + date + "\n");
                            Log.logger.debug(log + date + "\n");
                            consoleListener.accept(stringTable[8] + log);
                            pipeline.stopped = false;
                        }
                    }
                }).start();


                // The file list is copied into a new ArrayDeque, so the plan's list is left as it
                // is. Because exceptionally comes before the last stage, that stage runs on
                // success and on failure alike, marking scanning done and counting down the latch.
                Future<Boolean> pipelineTask = pipeline.run(new ArrayDeque<>(fileList), total, poolSize, threadCount)
                        .thenApplyAsync((unused) -> {
                            Log.logger.info(stringTable[24]);
                            return true;
                        })
                        .exceptionally(ex -> {
                            Log.logger.error(stringTable[14]);
                            Log.logger.error(Log.stackTrace(ex));
                            Log.logger.error(stringTable[70]);
                            consoleListener.accept(stringTable[85] + Log.stackTrace(ex));
                            return false;
                        })
                        .thenApplyAsync((result) -> {
                            doneScanning.set(true);
                            consumerDone.countDown();
                            return result;
                        });

                Consumer<Long> onProgress = (bytes) -> {
                    float progress1 = (float) bytes / (total * getConfig().pointFormat.bytesPerPoint());
                };

                // processBuffers runs on the dispatcher and uses doneScanning and the latch to
                // know when to write its final output.
                Future<Boolean> bufferTask = dispatcher.submit(() -> {

                    boolean result = processBuffers(consumerDone, queue, pendingBuffers, PointCacheBuilder.this, doneScanning, getConfig(), context, pl, consoleListener);


                    return result;
                });


                // Waits until both the pipeline chain and the consumer have finished, so the get
                // calls below do not wait on unfinished work.
                consumerDone.await();



                boolean pipelineSuccess = pipelineTask.get();
                boolean consumerSuccess = bufferTask.get();

                // A failed stage is only reported here; the run still goes on to the final
                // progress, dump and flush steps below.
                if (!pipelineSuccess) {
                    String m = stringTable[80];
                    Log.logger.error(m);
                    consoleListener.accept(stringTable[85] + m);
                }
                if (!consumerSuccess) {
                    String m = stringTable[46];
                    Log.logger.error(m);
                    consoleListener.accept(stringTable[85] + m);
                }

            } else {
                String m = stringTable[42];
                Log.logger.error(m);
                consoleListener.accept(stringTable[85] + m);
                running = false;
                return new IllegalArgumentException(m);
            }

        } catch (InterruptedException e) {
            running = false;
            Log.logger.error(stringTable[40]);
            Thread.currentThread().interrupt();
            return e;
        } catch (ExecutionException e) {

            running = false;
            Log.logger.error(stringTable[71]);
            Log.logger.error(Log.stackTrace(e));
            return e;
        } catch (Throwable e) {
            running = false;
            Log.logger.error(stringTable[74]);
            Log.logger.error(Log.stackTrace(e));
            return new Exception(e);
        }

        // Final values after both stages have finished, so they include every batch counted by
        // processBuffers.
        progress = pipeline.progress();
        ioProgress = (float) (cachedBytes + storedBytes) / (total * getConfig().pointFormat.bytesPerPoint());

        System.out.println(stringTable[45]);

        Log.logger.debug(String.format(stringTable[33],
                (System.currentTimeMillis() - start) / 1000D));
        consoleListener.accept(String.format(stringTable[95],
                (System.currentTimeMillis() - start) / 1000D));

        Log.logger.debug(String.format(stringTable[5], total));
        consoleListener.accept(String.format(stringTable[82], total));

        // writeDump appends to the context's output path before finish and flush run on the
        // handle.
        writeDump(tree, context.getPath());

        context.finish();
        context.flush();

        running = false;
        String durationStr = DateFormatter.format(startTime);
        Log.logger.info(stringTable[43] + durationStr);
        System.out.println(stringTable[47]);
        System.out.println(stringTable[2]);
        // Whatever error the pipeline recorded becomes the result of runScan and of the future
        // from startScanAsync.
        return pipeline.getError();
    }


    /**
     * Example: size 10, leafLimit 200, leafSize 0.003 gives 5 levels, scale 32, width 0.003 × 200
     * × 32 = 19.2 and half-width 9.6. The resulting width is always at least the leaf extent times
     * 2^levels, which is at least maxSize for positive inputs.
     */
    private Bounds2 createBuffer(Vector32 min, double maxSize, int leafLimit, double leafSize) {

        double minSize = maxSize;


        int maxLevels = computeLevels(minSize, leafLimit, leafSize);
        double scale = Math.pow(2, maxLevels);

        double finalWidth = (leafSize * leafLimit) * scale;
        Vector32 center = min;
        Bounds2 box = new Bounds2();
        box.setOrigin(center);
        box.setHalfWidth(finalWidth / 2);
        return box;
    }

    /**
     * Counts the halvings from maxSize down to leafLimit leaves of leafSize: (10 / 200) / 0.003 ≈
     * 16.7, log2 ≈ 4.06, ceil gives 5. A size smaller than one leaf gives zero or negative levels,
     * for example 0.3 gives -1, and a size of 0 gives log(0) = -Infinity, which the int cast turns
     * into Integer.MIN_VALUE.
     */
    private static int computeLevels(double maxSize, int leafLimit, double leafSize) {
        return (int) Math.ceil(Math.log((maxSize / leafLimit) / leafSize) / Math.log(2));

    }

    /**
     * Opens the file in append mode and walks the tree breadth-first from the root, reading each
     * node's name and size; the visitor returns true for every node. Failures are logged and not
     * rethrown.
     */
    private void writeDump(PointTree tree, File file) {

        try (PrintWriter finalWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file, true)))) {

            tree.getRoot().traverse(TraversalOrder.BREADTH_FIRST, v -> {

                TreeNode q = (TreeNode) v;
                q.name();
                long s = q.size();
                return true;
            });
        } catch (IOException e) {
            Log.logger.error(stringTable[61]);
            Log.logger.error(Log.stackTrace(e));

        } catch (Throwable e) {
            Log.logger.error(stringTable[81]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Synchronized so that concurrent callers build the plan and the executors only once. Work
     * threads are the processor count minus 1 + reserved I/O threads, kept between 1 and
     * maxThreads: with 16 processors and 2 reserved, 13 threads remain, and a maxThreads of 14
     * leaves that at 13.
     */
    private synchronized List<PlanFile> prepareFiles() {
        if (plan == null) {
            plan = buildPlan();
        }

        List<PlanFile> files = plan.files;

        if (ioExecutor == null) {

            Path methodByName = plan.root;
            Path optimaltRoot = getConfig().outputDir.getRoot();
            // The I/O and scan executors are keyed on the plan's root and the dispatcher on the
            // output directory's root, so each is chosen for the storage it touches.
            ioExecutor = ExecutorFactory.newExecutor(methodByName);
            dispatcher = ExecutorFactory.newExecutor(optimaltRoot);
            scanExecutor = ExecutorFactory.newExecutor(methodByName);
            workExecutor = Executors.newSingleThreadExecutor();
            int ioThreads = ExecutorFactory.reservedThreads();
            int reservedThreads = 1 + ioThreads;
            int workThreads = Runtime.getRuntime().availableProcessors() - reservedThreads;
            if (workThreads < 1) {
                Log.logger.warn(stringTable[29]);
                workThreads = 1;
            }
            if (workThreads > getConfig().maxThreads) {
                Log.logger.warn(String.format(
                        stringTable[54], workThreads, reservedThreads, getConfig().maxThreads, reservedThreads));
                workThreads = getConfig().maxThreads;
            }
            threadCount = workThreads;

        }

        return files;
    }

    /**
     * Appends text to a file in fileLoc whose name is fileName plus a fixed suffix from the table,
     * opening and closing the file on each call. I/O errors are logged at debug level only, so
     * callers never see a failure.
     */
    public static void appendToFile(String fileLoc, String fileName, String text) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileLoc + File.separator + fileName + stringTable[77], true));
            writer.append(text);
            writer.close();
        } catch (Exception io) {
            Log.logger.debug(Log.stackTrace(io));
        }
    }


    /**
     * Single consumer of the queue. Each batch is distributed into accumulators keyed by
     * FileRecord2 and then returned to the pool. A flush check runs when the queue empties or
     * after FLUSH_INTERVAL_MILLIS. Once scanning is done and the queue is empty, the remaining
     * accumulators go to writeFinalReport. Errors within one iteration are logged and the loop
     * continues; an error from the final write returns false. The finally block always counts down
     * the latch.
     */
    private static boolean processBuffers(
            CountDownLatch consumerDone,
            Queue<ChunkBatch> queue,
            ArrayList<ChunkBatch> pendingBuffers,
            PointCacheBuilder builder,
            AtomicBoolean scanDone,
            SizeLimiter context,
            ResultHandle<PointTree> tree,
            ScanListener pl,
            Consumer<String> consoleListener
    ) {
        try {

             // per-record buffers
            Map<FileRecord2, ChunkSink> accMap = new HashMap<>();
            String tempDir = context.outputDir.toString();

            long lastFlush = System.currentTimeMillis();
            int distributed = 0;
            long totalDistributeNs = 0;
            long totalFlushedBytes = 0;
            long totalFlushNs = 0;
            // One scratch array the size of a full batch, reused for every distribute call instead
            // of allocating per batch.
            byte[] reusable = new byte[BUFFER_CAPACITY * context.pointFormat.bytesPerPoint()];
            while (true) {
                // Both conditions are needed: scanDone alone could leave batches still queued, and
                // an empty queue alone can happen between batches while the pipeline is still
                // running.
                if (scanDone.get() && queue.isEmpty()) {
                    writeFinalReport(
                            queue,
                            context,
                            tree,
                            consoleListener,
                            accMap
                    );
                    return true;
                }

                try {
                    long t0 = System.nanoTime();
                    ChunkBatch buffer = queue.poll();
                    if (buffer == null) {
                        continue;
                    }
                    // A dirty batch is logged to a file and the console and reported to the
                    // listener, but it is still distributed below like any other.
                    if (buffer.dirty) {
                        String m1 = stringTable[9] + buffer.tag;
                        appendToFile(tempDir, stringTable[39], m1 + "\n");
                        Log.logger.debug(m1 + "\n");
                        consoleListener.accept(m1);
                        pl.markDirty(buffer.tag);

                    }
                    long t1 = System.nanoTime();
                    totalFlushNs += (t1 - t0);

                    if (buffer != null) {
                        // ------------------------------------------------------------
                        // DISTRIBUTION
                        // ------------------------------------------------------------


                        t0 = System.nanoTime();

                        // Distributed bytes plus the batch's padding are expected to equal its
                        // data size.
                        int bytesDistributed = buffer.distribute(accMap, reusable);
                        if (bytesDistributed + buffer.getPadding() != buffer.getDataSize()){
                            System.out.println();
                        }

                        t1 = System.nanoTime();
                        totalDistributeNs += (t1 - t0);

                        totalFlushedBytes += bytesDistributed;
                        distributed++;


                        // storedBytes grows by the padding and expectedBytes by the full data
                        // size, so padding counts toward ioProgress even though it is not copied
                        // into any accumulator.
                        storedBytes += buffer.getPadding();
                        expectedBytes += buffer.getDataSize();

                        // --------------------------------------------------------
                        // Log record completions
                        // --------------------------------------------------------
                        if (buffer.complete) {
                            appendToFile(tempDir, stringTable[16], stringTable[27] + buffer.tag + "\n");
                            Log.logger.debug(stringTable[89] + buffer.tag + "\n");
                            consoleListener.accept(stringTable[89] + buffer.tag);
                        }


                        // offer buffer back to pool
                        offerBuffer(pendingBuffers, builder.getPoolSize(), buffer);
                    }

                    // ------------------------------------------------------------
                    // Time-slice flusher
                    // ------------------------------------------------------------
                    long now = System.currentTimeMillis();
                    // Example: accumulators sorted as 5 MB, 4 MB and 3 MB make 12 MB, above the 10
                    // MB cap. The first one is written and removed, leaving 7 MB, so the loop
                    // stops after one flush.
                    if (queue.isEmpty() || now > lastFlush + FLUSH_INTERVAL_MILLIS) {
                        double elapsedSec = (now - lastFlush) / 1000.0;
                        int totalDrained = (int) (totalFlushedBytes / (1024 * 1024));
                        lastFlush = now;
                        distributed = 0;
                        totalFlushedBytes = 0;
                        List<ChunkSink> accumulators =
                                accMap.values().stream()
                                        .collect(Collectors.toList());




                        // Uses ChunkSink's natural ordering, so which accumulators are written
                        // first under the cap depends on its compareTo.
                        Collections.sort(accumulators);


                        Deque<ChunkSink> order = new ArrayDeque<>(accumulators);



                        long totalSize = accumulators.stream()
                                .mapToLong(ChunkSink::size)
                                .sum();

                        int flushed = 0;
                        long flushedBytes = 0;

                        // flush the accumulators in sorted order until the cache limit holds
                        while (totalSize > CACHE_LIMIT_BYTES) {
                            ChunkSink acc = order.remove();
                            int bytes = acc.size();

                            totalFlushedBytes += bytes;
                            cachedBytes += bytes;
                            totalSize -= bytes;

                            ChunkBatch.writeBufferAndStream(acc.key(), null, acc);
                            // The two-argument remove drops the entry only while it still maps to
                            // this accumulator; the next batch for that record then starts a new
                            // one.
                            accMap.remove(acc.key(), acc);
                            flushed++;
                            flushedBytes += bytes;



                        }
                        continue;
                    }
                } catch (IOException e) {
                    Log.logger.error(stringTable[57]);
                    Log.logger.error(Log.stackTrace(e));
                } catch (Exception e) {
                    Log.logger.error(stringTable[36]);
                    Log.logger.error(Log.stackTrace(e));
                }

            }
        } catch (Throwable e) {
            Log.logger.error(stringTable[31]);
            Log.logger.error(Log.stackTrace(e));
            return false;
        } finally {
            consumerDone.countDown();
        }
    }

    /**
     * Called once from processBuffers after the queue has drained. It sums the remaining
     * accumulator sizes, writes them through writeCache, and reports the elapsed time, the static
     * cachedBytes total and the queue size to the log and console.
     */
    private static void writeFinalReport(
            Queue<ChunkBatch> queue,
            SizeLimiter context,
            ResultHandle<PointTree> tree,
            Consumer<String> consoleListener, Map<FileRecord2, ChunkSink> accumulators) throws IOException, FileNotFoundException {
        long start = System.currentTimeMillis();

        // ----------------------------
        // COLLECT
        // ----------------------------
        List<ChunkSink> list =
                accumulators.values().stream()
                        .collect(Collectors.toList());

        long totalBytes = list.stream().mapToLong(ChunkSink::size).sum();
        Log.logger.debug(String.format(stringTable[58], totalBytes, list.size()));

        // ----------------------------
        // WRITE CACHE + INDEX
        // ----------------------------
        writeCache(context, tree, list);

        Duration duration = Duration.ofMillis(System.currentTimeMillis() - start);
        Log.logger.debug(String.format(stringTable[4], duration.toString()));
        consoleListener.accept(String.format(stringTable[88], duration.toString()));

        Log.logger.debug(String.format(stringTable[37], cachedBytes));
        consoleListener.accept(String.format(stringTable[60], cachedBytes));

        Log.logger.debug(String.format(stringTable[20], cachedBytes / 20));
        consoleListener.accept(String.format(stringTable[94], cachedBytes / 20));

        Log.logger.debug(String.format(stringTable[69], queue.size()));
        consoleListener.accept(String.format(stringTable[0], queue.size()));
    }

    /**
     * Deletes both files, then writes a text index line and the data bytes for each accumulator.
     * Accumulators whose backing file exists, or whose record is larger than maxFileSize, are
     * written straight to that file and get no index line. Offsets accumulate, so sizes 100 and
     * 250 give entries at 0 and 100, and the next offset is 350.
     */
    private static void writeIndexFiles(SizeLimiter context,
                                        List<ChunkSink> sorted) throws IOException, FileNotFoundException {

        File legacyIndex = context.outputDir.resolve(stringTable[68]).toFile();
        File legacyCache = context.outputDir.resolve(stringTable[51]).toFile();

        Files2.delete(legacyCache);
        Files2.delete(legacyIndex);

        try (PrintWriter indexWriter =
                     new PrintWriter(new BufferedOutputStream(new FileOutputStream(legacyIndex)));
             BufferedOutputStream cacheOut =
                     new BufferedOutputStream(new FileOutputStream(legacyCache))) {

            long cacheOffset = 0;

            for (ChunkSink buffer : sorted) {

                int size = buffer.size();

                cachedBytes += size;

                FileRecord2 fileInfo = buffer.key();
                long fileSize = fileInfo.size();
                boolean inside =
                        fileInfo.file().exists() || fileSize > context.maxFileSize;
                if (inside) {
                    // Write directly to backing file

                    ChunkBatch.writeBufferAndStream(
                            fileInfo, null, buffer);

                    continue;
                }

                // Write index entry
                indexWriter.printf(
                        stringTable[21],
                        fileInfo.name(), cacheOffset, size
                );

                // Flush buffer bytes into the cache file
                buffer.writeTo(cacheOut);

                cacheOffset += size;

            }
            cacheOut.flush();
        }

    }

    /**
     * Each entry written to entryBuffer is 16 bytes: a long key, an int offset and an int size.
     * Sizes 100 and 250 give offsets 0 and 100, with a total of 350 and a count of 2. The offset
     * is cast to int, so it stays exact only up to Integer.MAX_VALUE bytes. cachedBytes grows for
     * every accumulator, including those written straight to their backing file.
     */
    private static ChunkSummary writeEntries(
            List<ChunkSink> sorted,
            long maxFileSize,
            ByteArrayOutputStream entryBuffer
    ) throws IOException {

        DataOutputStream entryOut =
                new DataOutputStream(entryBuffer);

        long totalDataBytes = 0;
        int entryCount = 0;

        for (ChunkSink buffer : sorted) {

            int size = buffer.size();

            cachedBytes += size;

            FileRecord2 fileInfo = buffer.key();
            long fileSize = fileInfo.size();
            boolean inside =
                    fileInfo.file().exists() || fileSize > maxFileSize;
            if (inside) {
                // Write directly to backing file
                ChunkBatch.writeBufferAndStream(
                        fileInfo, null, buffer);
                continue;
            }

            // Write a cache entry
            entryOut.writeLong(fileInfo.key());
            entryOut.writeInt((int) totalDataBytes);
            entryOut.writeInt(size);

            totalDataBytes += size;
            entryCount++;
        }

        return new ChunkSummary(totalDataBytes, entryCount);
    }

    /**
     * Writes the entry index into memory first, then lets tree.writeTo produce the file. The
     * dataSupplier lambda writes to cacheOut, so it only works while this try block holds the
     * stream open, that is, during tree.writeTo. It applies the same existence and size test as
     * writeEntries, so its data blocks come in the same order as the entries.
     */
    private static void writeCache(SizeLimiter context,
                                   ResultHandle<PointTree> tree,
                                   List<ChunkSink> sorted)
            throws IOException, FileNotFoundException {

        File legacyCache = context.outputDir.resolve(context.pointFormat.cacheType().fileName()).toFile();


        Files2.delete(legacyCache);

        Log.logger.info(stringTable[44] + legacyCache);

        // ------------------------------------------------------------------------
        // Write cache + compute metadata for shared cache mode
        // ------------------------------------------------------------------------
        final long written;
        try (DataOutputStream cacheOut = new DataOutputStream(new FileOutputStream(legacyCache))) {

            // In-memory buffer for the index entries that correspond to data
            ByteArrayOutputStream entryBuffer = new ByteArrayOutputStream();
            int entryCount;
            long totalDataBytes;
            // Stream mode is set before the entries and supplier are attached, so prepare and
            // writeTo see a complete configuration.
            tree.mode = ResultHandle.STREAM_MODE;
            ChunkSummary stats =
                    writeEntries(sorted, context.maxFileSize, entryBuffer);

            totalDataBytes = stats.bytes;
            entryCount = (int) stats.count;

            // ------------------------------------------------------------------------
            // Record the index block and the cache sizes
            // ------------------------------------------------------------------------


            tree.entryCount = entryCount;

            tree.dataStream = entryBuffer;
            tree.totalBytes = totalDataBytes;


            // streams the data blocks of the entries that were not written to their backing files
            tree.dataSupplier = () -> {
                long streamed = 0;
                try {
                    for (ChunkSink buffer : sorted) {

                        int size = buffer.size();

                        FileRecord2 fileInfo = buffer.key();
                        long fileSize = fileInfo.size();

                        boolean inside =
                                fileInfo.file().exists() || fileSize > context.maxFileSize;
                        if (inside) continue;

                        // Write the data block
                        buffer.writeTo(cacheOut);
                        streamed += size;
                    }

                } catch (IOException io) {
                    // A failed block write is logged and the supplier returns the bytes streamed
                    // so far, so the total may fall short of totalBytes.
                    Log.logger.debug(Log.stackTrace(io));
                }

                return streamed;
            };
            tree.prepare();
            written = tree.writeTo(cacheOut, (context1) -> {
            });
            Log.logger.info(stringTable[52] + written + stringTable[63]);
        }

        // ------------------------------------------------------------------------
        // Validate the final cache file size
        // ------------------------------------------------------------------------

        long realLength = legacyCache.length();
        // If the byte count from writeTo matches the file on disk, the check passes; otherwise one
        // of two errors is logged, chosen by whether the file exceeds the configured size limit.
        // Nothing is thrown either way.
        if (written == realLength) return;
        if (realLength > tree.settings.sizeLimit) {
            Log.logger.error(stringTable[49] + written + Integer.MAX_VALUE + stringTable[84]
                    + stringTable[73] + realLength + stringTable[38]);
            return;
        }

        Log.logger.error(stringTable[3] + written + stringTable[26] + realLength + stringTable[7]);

        return;

    }

    /**
     * Runs buildPlan on the default asynchronous executor without storing the result in plan, so
     * prepareFiles will still build its own.
     */
    public CompletableFuture<PlanResult> buildPlanAsync() {
        return CompletableFuture.supplyAsync(this::buildPlan);
    }

    /**
     * An empty index gives a result with null files and root. LOCATORS and PTS use the root of the
     * configured rootPath, E57 the root of the first configured file, and any other mode null.
     * Path.getRoot returns null for a relative path, so relative inputs also give a null root.
     */
    private PlanResult buildPlan() {
        Path root;

        IndexMode indexMode = getIndexMode();
        List<PlanFile> methodByName = indexMode.buildIndex(this, getConfig());

        if (methodByName.isEmpty())
            return new PlanResult(null, null);

        switch (indexMode) {
            case LOCATORS:
            case PTS:
                Path scanRoot = getConfig().rootPath;
                root = scanRoot.getRoot();
                break;

            case E57:
                // Assumes config.files holds at least one entry in E57 mode; an empty list throws
                // IndexOutOfBoundsException.
                File file = getConfig().files.get(0).file();
                root = file.toPath().getRoot();
                break;

            default:
                root = null;
                break;
        }


        return new PlanResult(methodByName, root);
    }


    /**
     * Prompts until it has an existing input path and an output directory that is missing or
     * empty. End of input at either prompt returns without scanning. Defaults are then set and
     * overridden by the command-line flags, and the asynchronous scan runs until it completes.
     */
    public static void main(String[] args) {

        double start = System.currentTimeMillis();
        CacheManager.defaultStore.disableMaxAge();

        InputStreamReader inputStreamReader = new InputStreamReader(System.in);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        Path npCloudLoc = null;
        Path outputDirectory = null;

        while (npCloudLoc == null) {
            System.out.println(stringTable[96]);
            String input = "";
            try {
                // readLine returns null at end of input, which ends the program instead of
                // prompting forever.
                if ((input = bufferedReader.readLine()) == null) return; // the input ended
                npCloudLoc = Paths.get(input);
                if (!npCloudLoc.toFile().exists()) {
                    System.out.println(stringTable[13]);
                    npCloudLoc = null;
                }
            } catch (InvalidPathException ipe) {
                System.out.println(stringTable[72]);
                npCloudLoc = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        while (outputDirectory == null) {
            System.out.println(stringTable[41]);
            String input = "";
            try {
                if ((input = bufferedReader.readLine()) == null) return; // the input ended
                outputDirectory = Paths.get(input);
                // An output directory that already holds files is refused, so a run never mixes
                // its output with existing content.
                if (outputDirectory.toFile().exists() && outputDirectory.toFile().listFiles().length > 0) {
                    System.out.println(stringTable[19]);
                    outputDirectory = null;
                }
            } catch (InvalidPathException ipe) {
                System.out.println(stringTable[93]);
                outputDirectory = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }


        SizeLimiter config = new SizeLimiter();

        config.files = null;
        config.outputDir = outputDirectory;
        config.label = "";
        config.rootPath = npCloudLoc;
        config.offset = new DoublePoint(0.0, 0.0);
        config.setDepth(50); // Default tree depth, adjustable via command-line arguments
        config.threshold = 0;
        config.formatVersion = ImageEncoder.DEFAULT_FORMAT_VERSION;
        config.filterType = ImageType.octreeFilterPointQuality;
        config.leafSize = 0.003f;
        config.minSpacing = 0.001f;
        config.branching = 4;
        config.minChildren = 2;
        config.minDepth = 1;
        config.primaryEnabled = true;
        config.maxFileSize = 200;
        config.leafCapacity = 200;
        config.secondaryEnabled = true;
        // Leaves two processors free; prepareFiles caps its work threads at this value.
        config.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        // Keeps only paths whose index is not -1.
        config.filter = (path) -> {
            return path.index() != -1;

        };
        config.indexMode = IndexMode.LOCATORS;
        config.startDate = new Date();

        parseArgs(config, args);


        PointCacheBuilder job = new PointCacheBuilder(config);

        ScanListener scanListener = new ScanListener();
        Runnable timerTask = () -> {
        };

        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        ScheduledFuture<?> timerHandle = scheduler.scheduleAtFixedRate(
                timerTask, FLUSH_INTERVAL_MILLIS, 100, TimeUnit.MILLISECONDS);
        
        CountDownLatch latch = new CountDownLatch(1);
        // The exception here is set only if runScan itself throws; errors it returns as a value
        // complete the future normally and are not printed here.
        job.startScanAsync(scanListener, System.out::println).whenComplete((result, ex) -> {
            if (ex != null) System.out.println(stringTable[85] + ex.getMessage());
            latch.countDown();
        });


        try {
            // Blocks the main thread until the scan future has completed one way or the other.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        String durationStr = DateFormatter.format(Log.startTime);

        timerHandle.cancel(false);
        System.out.println(stringTable[90]);
        Log.logger.info(stringTable[12] + durationStr);
        System.out.printf(stringTable[22]);

        try {
            // Waits for one character of input before exiting, so the final output stays visible;
            // System.exit then also ends the monitor threads and executors.
            bufferedReader.read();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }

        System.exit(0);
    }

    /**
     * Flags are compared with entries of the decoded string table. Three flags read the next
     * argument, advancing i past it; an unparsable value prints a message and leaves the earlier
     * setting. The other two flags toggle a boolean, so passing one twice restores the default.
     */
    private static void parseArgs(SizeLimiter job, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals(stringTable[25])) {
                try {
                    job.setDepth(Integer.parseInt(args[++i]));
                } catch (NumberFormatException e) {
                    System.out.println(stringTable[78] + args[i]);
                }
            } else if (arg.equals(stringTable[62])) {
                try {
                    job.leafCapacity = Integer.parseInt(args[++i]);
                } catch (NumberFormatException e) {
                    System.out.println(stringTable[34] + args[i]);
                }
            } else if (arg.equals(stringTable[91])) {
                try {
                    job.leafSize = Float.parseFloat(args[++i]);
                } catch (NumberFormatException e) {
                    System.out.println(stringTable[59] + args[i]);
                }
            } else if (arg.equals(stringTable[67])) {
                job.primaryEnabled = !job.primaryEnabled;
            } else if (arg.equals(stringTable[56])) {
                job.secondaryEnabled = !job.secondaryEnabled;
            }
        }
    }

}
