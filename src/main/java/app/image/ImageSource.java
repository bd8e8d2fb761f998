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
}
