package app.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** The data of a source that cannot be read: no bytes. */
final class EmptyStream implements ImageSource {

	private static final EmptyStream INSTANCE = new EmptyStream();

	private EmptyStream() {
	}

	static EmptyStream instance() {
		return INSTANCE;
	}

	@Override
	public InputStream openStream() {
		return new ByteArrayInputStream(new byte[0]);
	}
}
