package unnamed;

import java.io.File;
import java.net.URLConnection;

/** A kind of file, known by its extension: file extensions and image formats. */
public interface FileFilter2 {

	/** @return the extension with its leading dot, e.g. ".png" */
	String getExtension();

	/** @return true when the file's name carries this extension */
	default boolean accepts(final File file) {
		return file != null && file.getName().toLowerCase().endsWith(getExtension().toLowerCase());
	}

	/** @return the MIME type of files with this extension ("image/png"), null when unknown */
	default String mimeType() {
		return URLConnection.guessContentTypeFromName("file" + getExtension());
	}
}
