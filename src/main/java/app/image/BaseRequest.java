package app.image;

/** A loaded source: gives the stream of an image or text resource for a source request. */
public abstract class BaseRequest extends ImageEvent<ImageSource> {

	protected BaseRequest(CacheManager cacheManager) {
		super(ImageSource.class, cacheManager);
	}

	@Override
	public abstract SourceRequest<?> getSource();

	/** A source holds no image memory of its own. */
	@Override
	public long measure(boolean copy) {
		return 0;
	}
}
