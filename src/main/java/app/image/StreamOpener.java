package app.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * Any object that can open a stream
 */
interface StreamOpener {
	InputStream openStream() throws IOException;
}
