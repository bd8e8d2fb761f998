package app.image;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import unnamed.FileFilter2;

/** A loaded source: gives the stream of an image or text resource for a source request. */
public abstract class BaseRequest extends ImageEvent<ImageSource> {

	protected BaseRequest(CacheManager cacheManager) {
		super(ImageSource.class, cacheManager);
	}

	@Override
	public abstract SourceRequest<?> getSource();

	/** The key that names the source's data; by default its source request. */
	public Object getKey() {
		return getSource();
	}

	/** Where the data is read from, as text for messages. */
	public String getPath() {
		return String.valueOf(getSource());
	}

	/** Bytes of the source's data; -1 when not known before it is read. */
	public long getSize() {
		return -1;
	}

	/** A source holds no image memory of its own. */
	@Override
	public long measure(boolean copy) {
		return 0;
	}

	// ---- sources loaded asynchronously (e.g. fetched from an image server)

	private volatile boolean failed;

	/** The value if loaded, without loading it. */
	public ImageSource peek() {
		return peekValue();
	}

	/** Sets the loaded value; null clears it. */
	protected void setResult(ImageSource result) {
		if (result == null)
			evict(false);
		else
			applyTexture(result);
	}

	/** The value, loaded asynchronously: at once when loaded, else the load in flight, else a new load. */
	public CompletableFuture<ImageSource> fetch() {
		ImageSource value = peek();
		if (value != null)
			return CompletableFuture.completedFuture(value);
		CompletableFuture<ImageSource> pending = pendingLoad();
		if (pending != null)
			return pending;
		return recover(null, CacheManager.executor);
	}

	/** Starts a load on the executor; cause is the failure that called for it (null for a first load). */
	protected CompletableFuture<ImageSource> recover(Throwable cause, Executor executor) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				return loadValue();
			} catch (IOException e) {
				throw LoadException.wrap(this, e, cause);
			}
		}, executor);
	}

	/** The load in flight; null when there is none. */
	protected CompletableFuture<ImageSource> pendingLoad() {
		return null;
	}

	/** Loads on the calling thread, waiting for the result. */
	@Override
	protected ImageSource load() throws IOException {
		try {
			return awaitResult(0);
		} catch (RenderException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Waits for the value (sync names the caller's slice in messages); a source that cannot load on the calling thread refuses. */
	protected ImageSource awaitResult(int sync) throws IOException, RenderException {
		return unsupportedRead();
	}

	protected ImageSource unsupportedRead() throws IOException {
		throw new IOException("No synchronous read of " + getDescription());
	}

	/** Drops the source from the caches that keep it besides its cache manager. */
	protected void evictFromCache() {
	}

	@Override
	protected void detach() {
		evictFromCache();
	}

	/** Bytes of the source's data; deep counts what it is made of too. */
	public long getSize(boolean deep) {
		return getSize();
	}

	/** Whether the source is kept (can be fetched again under its key). */
	public boolean isPersistable() {
		return false;
	}

	/** Ends the source's load with the given value. */
	protected void completeWith(ImageSource replacement) {
		applyTexture(replacement);
	}

	/** The kind of file the data is; null when not known. */
	public FileFilter2 getFormat() {
		ImageSource value = peek();
		return value == null ? null : value.getAttributes();
	}

	public String getDescription() {
		return getPath();
	}

	public String getName() {
		return getDescription();
	}

	/** The data read straight from the source's origin, without its server; null when there is none. */
	public StreamSource<?> openStream() {
		return null;
	}

	/** Whether the data can be read from the origin when the server does not deliver it. */
	public boolean canFallBack() {
		return false;
	}

	/** Ends the load in flight with the data read from the origin. */
	public void fallBack() {
		CompletableFuture<ImageSource> pending = pendingLoad();
		StreamSource<?> stream = openStream();
		completeWith(stream);
		if (pending != null)
			pending.complete(stream);
	}

	public boolean isFailed() {
		return failed;
	}

	/** Marks the source as not delivered: the load in flight ends with an error. */
	public void markFailed() {
		failed = true;
		CompletableFuture<ImageSource> pending = pendingLoad();
		if (pending != null)
			pending.completeExceptionally(new FileNotFoundException(getDescription()));
	}
}
