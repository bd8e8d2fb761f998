/*
 * Resolver bound to one stored path. Both resolve methods wrap the path they are given, not the
 * stored one, in a new CacheEntry tied to this resolver and the cache manager. openZip opens the
 * stored path as a zip file, and toString puts a decoded label in front of the stored path.
 */
package app.image;

import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class ZipPathSource
implements ImageResolver<Path> {
    private Path path;
    private static final String prefix;

    public ZipPathSource(Path path) {
        this.path = path;
    }

    @Override
    public BaseRequest resolve(CacheManager cacheManager, SourceRef<Path> sourceRef, Object ... args) {
        // A new entry is made on every call; nothing is reused between calls.
        CacheEntry cacheEntry = new CacheEntry(sourceRef.getValue(), this, cacheManager);
        return cacheEntry;
    }

    @Override
    public BaseRequest resolvePath(CacheManager cacheManager, Path path, Object ... args) {
        CacheEntry cacheEntry = new CacheEntry(path, this, cacheManager);
        return cacheEntry;
    }

    @Registry2.NotNull
    public ZipFile openZip() throws ZipException, IOException {
        // Mode 1 is ZipFile.OPEN_READ; the caller owns the returned ZipFile and must close it.
        ZipFile zipFile = new ZipFile(this.path.toFile(), 1);
        return zipFile;
    }

    @Override
    public String toString() {
        return prefix + this.path;
    }

    static {
        char[] chars = "3?;Z".toCharArray();
        int index = 0;
        do {
            // Each character is XORed with 97 combined with a mask that repeats every seven
            // positions.
            chars[index] = (char) (chars[index] ^ (97 ^ mask(index)));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 40;
            case 1:
                return 55;
            case 2:
                return 42;
            case 3:
                return 1;
            case 4:
                return 3;
            case 5:
                return 24;
            default:
                return 124;
        }
    }
}
