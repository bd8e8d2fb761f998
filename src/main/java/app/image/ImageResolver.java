package app.image;

/** A source kind that resolves references to its values (paths, tiles, names) into loadable sources. */
public interface ImageResolver<T> extends SourceKind<T> {

	/** The source the reference points to. */
	BaseRequest resolve(CacheManager cacheManager, SourceRef<T> sourceRef, Object... args);

	/** The source of a bare value of this kind. */
	default BaseRequest resolvePath(CacheManager cacheManager, T value, Object... args) {
		return resolve(cacheManager, new SourceRef<>(this, value), args);
	}

	@Override
	default BaseRequest load(ImageCache cache, SourceRequest<T> request) {
		if (request instanceof SourceRef<T> ref)
			return resolve(cache, ref);
		return resolvePath(cache, request.value);
	}
}
