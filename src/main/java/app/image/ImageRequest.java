package app.image;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtils;
import unnamed.FileFilter2;
import unnamed.Extension;
import unnamed.Log;
import unnamed.ImageFormat;
import unnamed.PageProvider;
import unnamed.ExportUtils;
import unnamed.StreamProvider;

public class ImageRequest
extends BaseRequest {

    String sourceName;
    String sourcePath;
    private long byteSize = 0;
    private final String suffix;
    private boolean cacheFlag;
    private final PageProvider pageSource;
    private StreamProvider fallbackSource;

    public static final String cachedKey;
    public static final String extraKey;
    public static final String persistentPrefix;

    protected static final String[] knownNames;

    public static final Mode2[] knownKinds;

    public static final String[][] knownAliases;

    private static final boolean debugMode = false;

    private static final String topTierKey;
    private static final String middleTierKey;
    private static final String bottomTierKey;
    private static final String leadVariantKey;
    private static final String leadVariantTwinKey;
    private static final String altVariantKey;
    private static final String altVariantTwinKey;
    private static final String leadStyleKey;
    private static final String leadStyleTwinKey;
    private static final String altStyleKey;
    private static final String altStyleTwinKey;
    private static final String leadPairKey;
    private static final String altPairKey;
    private static final String uncachedKey;
    private static final String defaultOnKey;

    static final Map<String, Boolean> cacheabilityFlags = new HashMap<>(4096);

    @Deprecated
    private static final Map<String, ImageRequest> instanceCache = new HashMap<>();

    private static final String[] strings;

    private PendingRequest loadTask;

    protected boolean isPrefetchable() {
        return false;
    }

    /**
     * Tries the key and, for known names, its aliases in order, returning the
     * first persistable entry or the default source if none is.
     */
    public static BaseRequest resolve(final String source, final String key, final Object ctx) {

        var env_variables = Resource.loggers();

        final String[] candidates = new String[] { key };

        final int position = Arrays.asList(knownNames).indexOf(key);
        String[] chosen = candidates;
        if (position != -1)
            chosen = knownAliases[position];

        var echelons = chosen;
        final int echelonCount = chosen.length;

        // without loggers the first candidate is tried before the bound check
        boolean checkBounds = env_variables != null;

        int index = 0;
        for(; ;) {
            if (checkBounds) {
                if (index >= echelonCount) {
                    return defaultSource();
                }
                else
                    checkBounds = false;
            }
            else {
                final ImageRequest src = ImageRequest.getOrCreate(source, echelons[index], ctx);
                if (src.isPersistable())
                    return src;
                else
                    index++;
                checkBounds = true;
            } } }

    /**
     * Whether a load for the given key uses the cache flag: two exact keys decide
     * directly, any other key is cacheable unless it contains a marker.
     */
    private static boolean isCacheable(String key) {
        return !key.equals(uncachedKey)
                && (key.equals(cachedKey)
                || !key.contains(strings[15]));
    }

    /**
     * Returns the MIME type of the format that belongs to the given key.
     */
    private static String mimeTypeOf(final String type) {
        return formatFor(type).mimeType();
    }

    /**
     * Maps an image key to its format; JPG unless the key names the export
     * format or contains the PNG marker.
     *
     * @param k the image key; must not be {@code null}
     * @return the format for the given key
     */
    private static FileFilter2 formatFor(final String k) {
        if (k.equals(strings[19]))
            return ExportUtils.DEFAULT_FORMAT;
        if (k.equals(strings[33]) || k.equals(strings[0]) || k.startsWith(strings[30]))
            return ImageFormat.JPG;
        return k.contains(strings[26]) ? ImageFormat.PNG : ImageFormat.JPG;
    }

    /**
     * Maps a known name to its mode.
     *
     * @param k        the name
     * @param fallback returned when the name is not known
     * @return the mode constant.
     * @see #knownNames
     */
    public static Mode2 kindFor(String k, final Mode2 fallback) {
        var env_variables = Resource.loggers();
        if (k.equals(defaultOnKey))
            return Mode2.STANDARD;
        // without loggers the first name is compared before the bound check
        var skipBoundCheck = env_variables == null;
        for (int i = 0; skipBoundCheck || i < knownNames.length; i++) {
            if (k.equals(knownNames[i]))
                return knownKinds[i];
            skipBoundCheck = false;
        }
        return fallback;
    }


    /**
     * Retrieves or creates the cache entry for the given source and key.
     * If an entry already exists with the same key, it is returned; otherwise a new
     * {@code ImageRequest} is created, which self-registers into the instance cache.
     */
    public static ImageRequest getOrCreate(final String source, final String key, final Object bind_) {
        final String key2 = cacheKey(source, key);
        var cacheEntry = (ImageRequest) null;
        if (instanceCache.containsKey(key2))
            cacheEntry = instanceCache.get(key2);
        if (cacheEntry == null)
            cacheEntry = new ImageRequest(
                    source,
                    key,
                    mimeTypeOf(key),
                    isCacheable(key),
                    bind_
            );
        return cacheEntry;
    }

    /**
     * Creates a new {@code ImageRequest} and registers it in the instance cache
     * under its key, replacing any earlier entry.
     *
     * @param sourceA the source name.
     * @param sourceB the path or key within the source.
     * @param dotKey the suffix appended in {@link #toString()}.
     * @param enabled passed on when a load is requested.
     * @param bind_ object from which the page and stream providers are taken.
     */
    public ImageRequest(
            final String sourceA,
            final String sourceB,
            final String dotKey,
            final boolean enabled,
            final Object bind_
    ) {
        super(CacheManager.defaultStore);

        final String fullKey = cacheKey(sourceA, sourceB);
        instanceCache.put(fullKey, this);

        this.sourceName = sourceA;
        this.sourcePath = sourceB;
        this.suffix = dotKey;
        this.cacheFlag = enabled;

        fallbackSource = CollectionUtils.cast(bind_, StreamProvider.class, false);
        pageSource = CollectionUtils.cast(bind_, PageProvider.class, false);
    }
    public static ImageListener<ImageSource> newBuilder() {
        return new NotNullFilter();
    }


    @Override
    protected CompletableFuture<ImageSource> recover(
            final Throwable cause,
            final Executor executor
    ) {
        return loadAsync()
                .thenApply(img -> completeThenReturn(img))
                .exceptionally(th -> {
                    completeException();
                    throw LoadException.wrap(
                            this, th, cause);
                });
    }

    private ImageSource completeThenReturn(ImageSource _img) {
        loadTask = null;
        setResult(_img);
        return _img;
    }

    private void completeException() {
        loadTask = null;
    }

    /**
     * Starts a load of this entry through {@link BatchFetcher}. Entries that
     * are not persistable are served by the default source instead.
     *
     * @return a {@code Future} representing the pending load
     */
    protected CompletableFuture<ImageSource> loadAsync() {
        if (!isPersistable())
            return defaultSource().fetch();
        synchronized (this) {
            loadTask = BatchFetcher.request(this, cacheFlag);
            return loadTask.future;
        }
    }

    /**
     * Blocking convenience wrapper around {@link #fetch()}.
     * Waits up to 10 seconds for the asynchronous load to complete.
     */
    @Override
    protected ImageSource awaitResult(int sync) throws IOException, OutOfMemoryError, RenderException {
        try {
            return fetch().get(10, TimeUnit.SECONDS);
        }
        catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new RenderException(sync, new Exception(strings[28]));
        }
        catch (TimeoutException tex) {
            throw new RenderException(sync, tex);
        }
        catch (ExecutionException e) {
            throw new RenderException(sync, e);
        }
        catch (Exception e2) {
            throw new RenderException(sync, e2);
        }
    }

    /**
     * Exposes the future of the load in flight for this object.
     *
     * @return the pending future, or {@code null} if no load is in flight
     */
    @Override
    synchronized protected CompletableFuture<ImageSource> pendingLoad() {
        if (loadTask != null) // may be null
            return loadTask.future;
        return null;
    }



    @Override
    protected ImageSource unsupportedRead() throws IOException {
        throw new UnsupportedOperationException(strings[32]);
    }

    @Override
    protected void evictFromCache() {
        instanceCache.remove(getKey(), this);
    }


    @Override
    public <G> boolean sameAs(final ImageEvent<G> other) {
        if (!(other instanceof ImageRequest))
            return false;
        final ImageRequest that = (ImageRequest) other;
        return sourceName.equals(that.sourceName) &&
               sourcePath.equals(that.sourcePath);
    }


    @Override
    public long getSize(final boolean deep) {
        return peek() == null ? 0L : byteSize;
    }


    @Override
    public String toString() {
        return getKey() + suffix;
    }

    private static String cacheKey(final String sourceA, final String sourceB) {
        return sourceA + "" + sourceB + "";
    }


    @Override
    public boolean isPersistable() {
        return sourcePath.startsWith(persistentPrefix) && !sourcePath.equals(defaultOnKey)
            || sourcePath.equals(uncachedKey)
            || sourcePath.equals(cachedKey)
            || sourcePath.equals(defaultOnKey) && cacheabilityFlags.getOrDefault(getKey(), Boolean.TRUE)
            || cacheabilityFlags.getOrDefault(getKey(), Boolean.FALSE);
    }


    /**
     * Removes this entry from the instance cache before passing the value on
     * to {@link BaseRequest#completeWith}.
     */
    @Override
    protected void completeWith(ImageSource replacement) {
        instanceCache.remove(getKey(), this);
        super.completeWith(replacement);
    }


    /**
     * Returns the cache key for this entry.
     *
     * @return the key, built from the source name and path.
     */
    public String getKey() {
        return cacheKey(sourceName, sourcePath);
    }

    public String getDisplayName() {
        return sourceName + "" + sourcePath;
    }

    public static void setFlag(final String sourceName, final String path, final boolean enabled) {
        final String cacheKey = cacheKey(sourceName, path);
        cacheabilityFlags.put(cacheKey, enabled);
    }

    public static BaseRequest defaultSource() {
        return RequestRegistry.instance.get(CacheManager.defaultStore, strings[22]);
    }


    /**
     * Returns the format for this entry's path.
     */
    @Override
    public FileFilter2 getFormat() {
        return formatFor(sourcePath);
    }



    /**
     * Produces a human-readable description of this cache entry.
     */
    @Override
    public String getDescription() {
        return toString();
    }

    @Override
    public SourceType getType() {
        return SourceType.STREAM;
    }

    /**
     * Returns the format for the value that {@link Extension} derives from
     * the given name.
     *
     * @param key the name to look up
     * @return the format for that value
     */
    static FileFilter2 formatOf(String key) {
        Extension ext = new Extension(key);
        return formatFor(ext.value());
    }

    /**
     * Opens a stream source for this entry, preferring the page provider.
     */
    @Override
    public StreamSource<?> openStream() {
        if (pageSource != null)
            return new PageStream(pageSource);
        return fallbackSource.stream();
    }

    public static void setFlags(final String sourceName, final String[] flags) {
        final String[] keys = knownNames;

        final int toEval = Integer.min(flags.length, keys.length);

        var loggers = Resource.loggers();
        {
            // without loggers the first name is set before the bound check
            var skipBoundCheck = loggers == null;
            {
                if (flags.length != keys.length) {

                    Log.logger.error(String.format(strings[9],
                            flags.length, keys.length));
                    Log.logger.error(strings[21] + Arrays.toString(keys));
                }

                int ix = 0;
                {

                    for (; skipBoundCheck || ix < toEval; ix++) {
                        final String key = keys[ix];
                        final boolean flag = flags[ix].equals("");
                        setFlag(sourceName, key, flag);
                        skipBoundCheck = false;
                    }
                }
            }
        }
    }



    /**
     * Cancels any pending load, clears the stored result and starts a
     * fresh fetch.
     *
     * @return the result of {@link #fetch()}.
     */
    public CompletableFuture<ImageSource> reload() {
        var f = pendingLoad();
        if (f != null)
            f.cancel(false);
        setResult((ImageSource) null);
        return fetch();
    }


    public boolean isOwnedBy(final PendingRequest o) {
        return loadTask == o;
    }

    /** The key of this entry as the format resolver's source request. */
    @Override
    @SuppressWarnings("unchecked")
    public SourceRequest<String> getSource() {
        return new SourceRequest<>(InstanceHolder.INSTANCE, getKey());
    }

    /** Whether the image can be read from its page or stream provider when the server does not deliver it. */
    @Override
    public boolean canFallBack() {
        return !isFailed() && (pageSource != null || fallbackSource != null);
    }

    /**
     * Reads a chunk of length-prefixed segments: the first segment has the given
     * length, each later one is preceded by a char holding its length. Decoded
     * segments are stored from {@code slot} on.
     *
     * @return the next free slot
     */
    private static int readChunk(final String data, int length, final int seed, final String[] out, int slot) {
        int pos = -1;
        while (true) {
            pos++;
            out[slot++] = decode(data.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= data.length())
                return slot;
            length = data.charAt(pos);
        }
    }

    /**
     * XORs every char with the seed and a mask that repeats every seven chars.
     */
    private static String decode(final String segment, final int seed) {
        final char[] chars = segment.toCharArray();
        int i = 0;
        do {
            final int mask = switch (i % 7) {
                case 0 -> 3;
                case 1 -> 2;
                case 2 -> 103;
                case 3 -> 37;
                case 4 -> 121;
                case 5 -> 82;
                default -> 12;
            };
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        final String[] decoded = new String[42];
        final int next = readChunk("[X*{8\037StG*i8\017I\010X^6a4%F\031\004[K&\177\006t^'x<\030\020]K=d0\024PtK#y\016\016SBD\006[K&\177\016\030\013]K=d0\024PtK#y\006[K&\177\016\033\007X^6a4%E\033\016Nok=\033CX\012(d'\037J\013L \177q_@\013D.`4\011\010[K&\177\016\033H_\007]K=d0\024P\012]K=d0\024PtH}\012]K=d0\024PtK}\007OO)l$\026P\004GC9h\005X^6a4\010X^6a4%E\031\006HK,e4\036\006NR?b#\016\011]K=d0\024PtH\007eK\"h\"@\004\023BG.j4\011\013EE\020d<\033CN\004?c6\014]K=d0\024Pt^8d?\012X^6a4%P\\C!\010_C*\177\016\026K\\\003[D(\010^D,l2\022AO", 14, 40, decoded, 0);
        readChunk("xZ.{,OXPK?j6\032AJZ>\016MK#t!0PRK\005l3\006_\004TO=G\007MK#t!0S+lZ7w0\012\021WR;\177!\034\021_M?8+\001]G\037(}%\013\021JW(w1\010Y\036Y?l'\007\031\027\007NM?n-\012F\011JV?j\033\007XYW\011H^(q%\001Ea^\011MK#t!0PRK\004VV=p\003RP-\003SV>\010JV?j\033\002XZ\005[G.j%", 17, 61, decoded, next);

        strings = decoded;
        leadVariantKey             = strings[35];
        bottomTierKey              = strings[25];
        cachedKey                  = strings[18];
        middleTierKey              = strings[40];
        altVariantTwinKey          = strings[12];
        extraKey                   = strings[41];
        uncachedKey                = strings[27];
        altStyleKey                = strings[31];
        topTierKey                 = strings[34];
        leadStyleTwinKey           = strings[17];
        persistentPrefix           = strings[ 3];
        altPairKey                 = strings[ 5];
        leadStyleKey               = strings[ 8];
        defaultOnKey               = strings[14];
        altStyleTwinKey            = strings[ 1];
        leadVariantTwinKey         = strings[13];
        leadPairKey                = strings[ 7];
        altVariantKey              = strings[20];

        knownNames         = new String[]{
                strings[37],
                strings[39],
                strings[38],
                strings[11],
                strings[ 6],
                strings[16],
                strings[ 2],
                strings[36],
                strings[23],
                strings[ 4],
                strings[24],
                strings[10],
                strings[29]
        };

        knownKinds         = new Mode2[]{
                Mode2.TOP,
                Mode2.MIDDLE,
                Mode2.BOTTOM,
                Mode2.LEAD_VARIANT,
                Mode2.ALT_VARIANT,
                Mode2.LEAD_STYLE,
                Mode2.STANDARD,
                Mode2.STANDARD,
                Mode2.LEAD_VARIANT_TWIN,
                Mode2.ALT_VARIANT_TWIN,
                Mode2.LEAD_STYLE_TWIN,
                Mode2.STANDARD,
                Mode2.ALT_STYLE_TWIN
        };

        knownAliases      = new String[][]{
                new String[]{ topTierKey, middleTierKey, bottomTierKey },
                new String[]{ middleTierKey, bottomTierKey },
                new String[]{ bottomTierKey },
                new String[]{ leadVariantKey, leadVariantTwinKey, altVariantKey, altVariantTwinKey },
                new String[]{ altVariantKey, altVariantTwinKey, leadVariantKey, leadVariantTwinKey },
                new String[]{ leadStyleKey, leadStyleTwinKey, altStyleKey, altStyleTwinKey },
                new String[]{ leadPairKey, altPairKey },
                new String[]{ altStyleKey, altStyleTwinKey, leadStyleKey, leadStyleTwinKey },
                new String[]{ leadVariantTwinKey, leadVariantKey, altVariantTwinKey, altVariantKey },
                new String[]{ altVariantTwinKey, altVariantKey, leadVariantTwinKey, leadVariantKey },
                new String[]{ leadStyleTwinKey, leadStyleKey, altStyleTwinKey, altStyleKey },
                new String[]{ altPairKey, leadPairKey },
                new String[]{ altStyleTwinKey, altStyleKey, leadStyleTwinKey, leadStyleKey }
        };
    }

}
