package app.image;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;
import unnamed.Logger2;

/**
 * A resource kept by a cache manager: a value loaded on first use, kept while it is live or
 * a listener accepts it, and unloaded when it expires.
 *
 * @param <T> the type of the loaded value
 */
public abstract class ImageEvent<T> {

	/** Read by the guard checks of the image loaders. */
	static int state;

	private static final Logger2[] loggers = new Logger2[0];

	protected final Class<T> type;

	protected final CacheManager cacheManager;

	private final List<ImageListener<? super T>> listeners = new CopyOnWriteArrayList<>();

	private volatile T value;

	private volatile boolean loaded;

	private volatile boolean live;

	private volatile boolean expired;

	private volatile long lastUsed = System.currentTimeMillis();

	protected ImageEvent(Class<T> type, CacheManager cacheManager) {
		this.type = type;
		this.cacheManager = cacheManager;
	}

	public static Logger2[] loggers() {
		return loggers;
	}

	public static Logger2[] getMarkers() {
		return loggers;
	}

	public ImageEvent<T> addListener(ImageListener<? super T> imageListener) {
		listeners.add(imageListener);
		lastUsed = System.currentTimeMillis();
		return this;
	}

	public void removeListener(ImageListener<? super T> imageListener) {
		listeners.remove(imageListener);
	}

	/** Loads the value. */
	protected abstract T load() throws IOException;

	/** The key of this resource in its cache. */
	public abstract CacheKey getSource();

	public abstract SourceType getType();

	/** Bytes held by the loaded value; with copy, only those of its own copy. */
	public abstract long measure(boolean copy);

	/** The value, loaded if not yet; null when it cannot be loaded. */
	public T getValue() {
		try {
			return loadValue();
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/** The value, loaded if not yet. */
	public synchronized T loadValue() throws IOException {
		lastUsed = System.currentTimeMillis();
		if (!loaded) {
			try {
				applyTexture(load());
			} catch (IOException | RuntimeException e) {
				applyTexture(null);
				throw e;
			}
		}
		return value;
	}

	/** The value, loaded on a worker thread if not yet (null when it cannot be loaded). */
	public java.util.concurrent.CompletableFuture<T> getFuture() {
		return loaded ? java.util.concurrent.CompletableFuture.completedFuture(value)
				: java.util.concurrent.CompletableFuture.supplyAsync(this::getValue);
	}

	/** The value if loaded, without loading it. */
	public T peekValue() {
		return value;
	}

	/** Sets the loaded value. */
	protected void applyTexture(T value) {
		this.value = value;
		loaded = true;
		expired = false;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isValid() {
		return getValue() != null;
	}

	public boolean isLive() {
		return live;
	}

	public synchronized void setLive(boolean live) {
		this.live = live;
		lastUsed = System.currentTimeMillis();
	}

	protected <G> boolean sameAs(ImageEvent<G> other) {
		return other != null && getSource().equals(other.getSource());
	}

	/** Unregisters from the resources this one uses. */
	protected void detach() {
	}

	/** True when nothing uses this resource: it is not live and no listener accepts it. */
	public boolean isOrphaned() {
		if (live)
			return false;
		listeners.removeIf(listener -> !listener.accepts(this) && !listener.isRetained());
		for (ImageListener<? super T> listener : listeners) {
			if (listener.accepts(this))
				return false;
		}
		return true;
	}

	public boolean isEvictable() {
		return loaded && isOrphaned();
	}

	/** Unloads the value; returns the bytes freed. */
	public synchronized long evict(boolean copy) {
		if (!loaded)
			return 0;
		long size = measure(copy);
		value = null;
		loaded = false;
		return size;
	}

	/** Unloads and drops an unused resource that was last used before the given time. */
	public void expire(long timeout, long now) {
		if (lastUsed < timeout && isOrphaned()) {
			evict(false);
			detach();
			expired = true;
		}
	}

	public boolean isExpired() {
		return expired;
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + getSource() + ")";
	}
}
