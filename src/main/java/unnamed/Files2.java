package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;

/** File helpers. */
public class Files2 {

	private Files2() {
	}

	/** Makes the folders a file is to be written in. */
	public static void prepareFile(Path file) {
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null)
			ensureDirectory(parent);
	}

	public static void ensureDirectory(Path directory) {
		try {
			Files.createDirectories(directory);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Deletes the file if it exists. */
	public static boolean delete(File file) {
		return file.delete();
	}

	/** True when no file of that name exists yet. */
	public static boolean isFree(String path) {
		return !new File(path).exists();
	}

	/** The name encoded for use in a URL, in the given charset. */
	public static String encode(String name, String charset) {
		try {
			return URLEncoder.encode(name, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
