package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A cached text resource (e.g. an SVG document). */
public class Resource extends ImageEvent<String> {

	private final ImageCache store;

	private final FileRef fileRef;

	private Resource(ImageCache store, FileRef fileRef) {
		super(String.class, store);
		this.store = store;
		this.fileRef = fileRef;
	}

	static Resource create(ImageCache store, FileRef fileRef) {
		return new Resource(store, fileRef);
	}

	@Override
	public Resource addListener(ImageListener<? super String> imageListener) {
		return (Resource) super.addListener(imageListener);
	}

	@Override
	protected String load() throws IOException {
		ImageSource data = store.resolveRequest(fileRef).loadValue();
		try (InputStream stream = data.openStream()) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public FileRef getFileRef() {
		return fileRef;
	}

	/** The cache manager that loads this resource. */
	public ImageCache getLoader() {
		return store;
	}

	public String getText() {
		return getValue();
	}

	@Override
	public FileRef getSource() {
		return fileRef;
	}

	@Override
	public SourceType getType() {
		return store.resolveRequest(fileRef).getType();
	}

	@Override
	public long measure(boolean copy) {
		String text = peekValue();
		return text == null ? 0 : 2L * text.length();
	}
}
