/*
 * Image source backed by a cache entry: each openStream call opens the entry's reference anew and
 * wraps it, together with the entry's archive, in an EntryInputStream; attributes come from the
 * entry's key.
 */
package app.image;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.FileFilter2;

final class WrappedStreamSource
implements ImageSource {
    final CacheEntry entry;

    WrappedStreamSource(CacheEntry cacheEntry) {
        this.entry = cacheEntry;
    }

    @Override
    public FileFilter2 getAttributes() {
        return this.entry.getKey();
    }

    @Override
    public FilterInputStream openStream() throws IOException {
        return new EntryInputStream(this.entry.archive, this.entry.entryRef.open());
    }
}
