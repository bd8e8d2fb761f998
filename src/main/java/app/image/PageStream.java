package app.image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.PageProvider;

/** The data of a page (picture) as its provider reads it locally. */
public class PageStream implements StreamSource<PageProvider> {

	private final PageProvider provider;

	public PageStream(PageProvider provider) {
		this.provider = provider;
	}

	@Override
	public InputStream openStream() throws IOException {
		return provider.openPage();
	}

	@Override
	public PageProvider getOrigin() {
		return provider;
	}
}
