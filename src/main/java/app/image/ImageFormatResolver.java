/*
 * Turns a source reference into an image request. Tiles get a cache key built from their document
 * and mode, named references are looked up under a fixed key, and anything else gets the default
 * source. A tile's key starts from a base string and gains suffixes for variants, range, color
 * scheme, extended mode and file variant; which suffixes apply also depends on whether
 * ImageEvent.loggers() returns null. Two lazily built tables map enum ordinals to switch cases,
 * and the static initializer decodes the nine key strings. One shared instance is reached through
 * getInstance.
 */
package app.image;

import unnamed.CollectionUtils;
import unnamed.ColorScheme;
import unnamed.Document2;
import unnamed.FileVariant;
import unnamed.Logger2;
import unnamed.Mode2;
import unnamed.NamedRequest;
import unnamed.Tile;
import unnamed.TileMode;

public class ImageFormatResolver implements ImageResolver {
    /**
     * Maps ColorScheme ordinals to switch cases; built on first use, volatile so other threads see
     * only a fully filled array.
     */
    private static volatile int[] colorModeTable;
    private static volatile int[] formatTable;
    private static final String[] strings;

    public ImageFormatResolver() {
        // Every construction resets the shared ImageEvent.state to -1, including the one made for
        // the shared instance.
        ImageEvent.state = -1;
    }

    /**
     * InstanceHolder is initialized on first access, so the first call here constructs the
     * resolver and resets ImageEvent.state.
     */
    public static ImageResolver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public BaseRequest resolve(CacheManager cacheManager, SourceRef sourceRef, Object... args) {
        if (sourceRef instanceof Tile) {
            return this.resolveTile((Tile)sourceRef);
        }
        if (sourceRef instanceof NamedRef) {
            return this.resolveByName(((NamedRef)sourceRef).request);
        }
        return ImageRequest.defaultSource();
    }

    public BaseRequest resolveByName(NamedRequest namedRequest) {
        String name = namedRequest.getName();
        // An empty name yields the default source instead of a keyed request.
        if ("".equals(name)) {
            return ImageRequest.defaultSource();
        }
        return ImageRequest.getOrCreate(name, strings[5], namedRequest);
    }

    public BaseRequest resolveTile(Tile tile) {
        Logger2[] loggers = ImageEvent.loggers();
        // A tile whose resolver is a different object gets the default source.
        if (tile.resolver != this) {
            return ImageRequest.defaultSource();
        }
        Document2 document = tile.getDocument();
        TileMode tileMode = tile.getMode();
        String name = document.getBaseName();
        if ("".equals(name)) {
            return ImageRequest.defaultSource();
        }
        String key = strings[2];
        // Breaking out of this block goes straight to the request lookup with whatever key has
        // been built so far.
        suffixes: {
            // Example: with loggers null, a tile without variants, a COLOR scheme, not extended
            // and variant Z2 gets strings[2] + strings[3] + strings[4].
            if (document.hasVariants()) {
                key = key + strings[1];
                // The range suffix formats the mode's two bytes with strings[7]; when loggers is
                // non-null nothing further is appended.
                if (tileMode.hasRange() && tileMode instanceof Mode2 rangeMode) {
                    key = key + CollectionUtils.format(strings[7],
                            new Object[]{Byte.valueOf(rangeMode.getFirst()), Byte.valueOf(rangeMode.getSecond())});
                    if (loggers != null) {
                        break suffixes;
                    }
                }
                // A document with variants in ORIG mode stops here, with no color or format
                // suffix.
                if (tileMode.getVariant() == FileVariant.ORIG) {
                    break suffixes;
                }
                key = key + "";
                if (loggers != null) {
                    break suffixes;
                }
            }
            ColorScheme colorScheme = tileMode.getColorScheme();
            FileVariant fileVariant = tileMode.getVariant();
            colorSuffix: {
                depthSuffix: {
                    // With loggers null, COLOR, GRAY and DEPTH all reach the strings[3] suffix;
                    // with loggers non-null only DEPTH does. A scheme without a mapping, value 0,
                    // appends nothing.
                    switch (colorModeOrdinals()[colorScheme.ordinal()]) {
                        case 1:
                            key = key + "";
                            if (loggers == null) {
                                break;
                            }
                            break colorSuffix;
                        case 2:
                            break;
                        case 3:
                            break depthSuffix;
                        default:
                            break colorSuffix;
                    }
                    key = key + "";
                    if (loggers != null) {
                        break colorSuffix;
                    }
                }
                key = key + strings[3];
            }
            if (tileMode.isExtended()) {
                key = key + strings[8];
            }
            variantSuffix: {
                // ORIG adds no suffix; Z adds strings[6] and, when loggers is null, continues to
                // the depth check; Z2 goes straight to the depth check; any other variant ends the
                // key here.
                switch (formatOrdinals()[fileVariant.ordinal()]) {
                    case 1:
                        break variantSuffix;
                    case 3:
                        key = key + strings[6];
                        if (loggers == null) {
                            break;
                        }
                        break suffixes;
                    case 4:
                        break;
                    default:
                        break suffixes;
                }
                // With loggers null, a depth scheme gets strings[0] followed by strings[4];
                // otherwise the depth scheme gets only strings[0] and other schemes only
                // strings[4].
                if (colorScheme == ColorScheme.DEPTH) {
                    key = key + strings[0];
                    if (loggers != null) {
                        break suffixes;
                    }
                }
                key = key + strings[4];
                if (loggers != null) {
                    break suffixes;
                }
            }
            key = key + "";
        }
        // An existing or new request is returned only when it is persistable; otherwise
        // ImageRequest.resolve is asked again with the same name and key.
        ImageRequest request = ImageRequest.getOrCreate(name, key, tile);
        if (request.isPersistable()) {
            return request;
        }
        return ImageRequest.resolve(name, key, tile);
    }

    /**
     * Builds the table once and caches it; concurrent first calls may each build one, and the last
     * write wins with identical contents. A constant missing at runtime throws NoSuchFieldError,
     * which is swallowed, leaving its slot 0 so the switch takes its default branch.
     */
    static int[] colorModeOrdinals() {
        try {
            int[] cached = ImageFormatResolver.colorModeTable;
            if (cached != null) {
                return cached;
            }
        }
        catch (NoSuchFieldError error) {
            // unwrapError returns its argument unchanged, so the error is rethrown as is.
            throw ImageFormatResolver.unwrapError(error);
        }
        int[] ordinals = new int[ColorScheme.values().length];
        // a constant missing at runtime simply keeps no mapping
        try {
            ordinals[ColorScheme.COLOR.ordinal()] = 1;
        }
        catch (NoSuchFieldError error) {
        }
        try {
            ordinals[ColorScheme.DEPTH.ordinal()] = 3;
        }
        catch (NoSuchFieldError error) {
        }
        try {
            ordinals[ColorScheme.GRAY.ordinal()] = 2;
        }
        catch (NoSuchFieldError error) {
        }
        ImageFormatResolver.colorModeTable = ordinals;
        return ordinals;
    }

    /**
     * Same scheme as colorModeOrdinals for FileVariant. MIPMAP_MULTI, TB and UNKNOWN get 2, 5 and
     * 6, which resolveTile's switch does not list, so they take its default branch.
     */
    static int[] formatOrdinals() {
        try {
            int[] cached = ImageFormatResolver.formatTable;
            if (cached != null) {
                return cached;
            }
        }
        catch (NoSuchFieldError error) {
            throw ImageFormatResolver.unwrapError(error);
        }
        int[] ordinals = new int[FileVariant.values().length];
        // a constant missing at runtime simply keeps no mapping
        try {
            ordinals[FileVariant.MIPMAP_MULTI.ordinal()] = 2;
        }
        catch (NoSuchFieldError error) {
        }
        try {
            ordinals[FileVariant.ORIG.ordinal()] = 1;
        }
        catch (NoSuchFieldError error) {
        }
        try {
            ordinals[FileVariant.TB.ordinal()] = 5;
        }
        catch (NoSuchFieldError error) {
        }
        try {
            ordinals[FileVariant.UNKNOWN.ordinal()] = 6;
        }
        catch (NoSuchFieldError error) {
        }
        try {
            ordinals[FileVariant.Z.ordinal()] = 3;
        }
        catch (NoSuchFieldError error) {
        }
        try {
            ordinals[FileVariant.Z2.ordinal()] = 4;
        }
        catch (NoSuchFieldError error) {
        }
        ImageFormatResolver.formatTable = ordinals;
        return ordinals;
    }

    private static NoSuchFieldError unwrapError(NoSuchFieldError error) {
        return error;
    }

    static {
        String[] decoded = new String[9];
        // The first call fills slots from 0 and returns the next free slot, which the second call
        // continues from, giving nine strings in all.
        int count = decodeInto(decoded, 0, "\011\010z\002\011\004\006\011\006v\011ee\006\011\026{\014|o\003\011\010,", 3, 121);
        decodeInto(decoded, count, "yA0J1\002RS\011R[>\027.qD<T\004RL=S", 5, 34);
        strings = decoded;
    }

    /*
     * Decodes the length-prefixed segments of a packed string into the target array,
     * starting at the given slot, and returns the next free slot.
     */
    private static int decodeInto(String[] target, int count, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with the key combined with a seven-position repeating
                // mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            // Every later segment's length is read from the char just before it.
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * This mask differs from the ones in the other classes, so each class can decode only its own
     * packed strings.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 47;
            case 1:
                return 11;
            case 2:
                return 103;
            case 3:
                return 5;
            case 4:
                return 113;
            case 5:
                return 126;
            default:
                return 29;
        }
    }
}
