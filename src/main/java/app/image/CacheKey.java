package app.image;

/** A key under which a cache manager keeps a resource. */
public interface CacheKey {
}
