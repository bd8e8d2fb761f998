package app.image;

import java.io.IOException;
import java.io.InputStream;

/** Readable data of an image or text resource. */
public interface ImageSource {

	InputStream openStream() throws IOException;

	/** The kind of file the data is; null when it is not known. */
	default unnamed.FileFilter2 getAttributes() {
		return null;
	}

	/** Data held in memory, of the given kind of file. */
	static ImageSource fromBytes(byte[] data, unnamed.FileFilter2 format) {
		return new ImageSource() {
			@Override
			public InputStream openStream() {
				return new java.io.ByteArrayInputStream(data);
			}

			@Override
			public unnamed.FileFilter2 getAttributes() {
				return format;
			}
		};
	}
}
