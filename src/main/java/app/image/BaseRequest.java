package app.image;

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
}
