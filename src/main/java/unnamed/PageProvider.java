package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reads the picture of a page from where it is kept on this machine (the fallback when the image server does not answer). */
public interface PageProvider {

	InputStream openPage() throws IOException;
}
