package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Checks a file chosen for import before it is read: it must be a readable file with contents. */
public final class FileVerifier {

	private FileVerifier() {
	}

	/** Whether the file at the path exists, is a file and holds at least one byte; IOException when it cannot be read. */
	public static boolean verify(String path) throws IOException {
		Path file = Paths.get(path);
		if (!Files.isRegularFile(file)) {
			return false;
		}
		try (InputStream in = Files.newInputStream(file)) {
			return in.read() >= 0;
		}
	}
}
