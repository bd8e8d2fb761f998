package app.image;

import java.io.IOException;
import java.io.InputStream;

/** Readable data of an image or text resource. */
public interface ImageSource {

	InputStream openStream() throws IOException;
}
