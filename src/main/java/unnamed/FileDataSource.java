package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** The files of a point-cloud cache build, each under the index it was registered with. */
public class FileDataSource {

	private final SizeLimiter config;
	private final boolean recursive;
	private final List<String> paths = new ArrayList<>();

	/** Recursive: {@link #scanDirectory} registers the files of the sub-folders too. */
	public FileDataSource(SizeLimiter config, boolean recursive) {
		this.config = config;
		this.recursive = recursive;
	}

	/** Registers the path, once. */
	public synchronized void register(String path) {
		if (!paths.contains(path))
			paths.add(path);
	}

	/** The path's index; -1 for a path not registered. */
	public synchronized int indexOf(String path) {
		return paths.indexOf(path);
	}

	/** Registers the files of the folder (the output folder when null). */
	public void scanDirectory(Path dir) {
		Path folder = dir != null ? dir : config.outputDir;
		try (Stream<Path> files = recursive ? Files.walk(folder) : Files.list(folder)) {
			files.filter(Files::isRegularFile).forEach(p -> register(p.toString()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The bytes the registered files hold on disk. */
	public synchronized long totalSize() {
		long total = 0;
		for (String path : paths)
			total += new File(path).length();
		return total;
	}
}
