package app.image;

import java.net.URL;

import unnamed.Extension;
import unnamed.FileFilter2;

/** A source read from a URL. */
public class DataSource extends BaseRequest {

	final URL url;

	private final SourceRequest<?> request;

	public DataSource(CacheManager cacheManager, SourceRequest<?> request, URL url) {
		super(cacheManager);
		this.request = request;
		this.url = url;
	}

	/** The kind of file the URL points to, known from its path. */
	public FileFilter2 getFileFilter() {
		return new Extension(url.getPath());
	}

	@Override
	public SourceRequest<?> getSource() {
		return request;
	}

	@Override
	public SourceType getType() {
		return "file".equals(url.getProtocol()) ? SourceType.FILE : SourceType.REMOTE;
	}

	@Override
	protected ImageSource load() {
		return new UrlImageSource(this);
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
