package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/** The program's standard paths and small file and folder helpers. */
public final class AppPaths {

	/** the unset path */
	public static final Path EMPTY = Paths.get("");
	/** a path not chosen yet */
	public static final Path defaultPath = EMPTY;
	/** the log path when no log file was attached */
	public static final Path DEFAULT_PATH = EMPTY;
	/** the file of a source without one */
	public static final File defaultFile = EMPTY.toFile();
	/** the folder used when no project folder can be found */
	public static final Path fallbackPath = Paths.get(System.getProperty("user.home"));

	// stays null: the paths and extension lists are read where these are null
	private static String[] paths;

	private AppPaths() {
	}

	public static String[] getPaths() {
		return paths;
	}

	public static String[] getSupportedExtensions() {
		return paths;
	}

	/** @return the path with '/' separators, as class path resources are named */
	public static String toPathString(final Path path) {
		return path.toString().replace(File.separatorChar, '/');
	}

	public static File normalize(final File file) {
		return file.toPath().toAbsolutePath().normalize().toFile();
	}

	public static Path resolve(final String path) {
		return Paths.get(path).toAbsolutePath().normalize();
	}

	public static boolean exists(final File file) {
		return file.exists();
	}

	public static String readString(final Path path) throws IOException {
		return Files.readString(path);
	}

	/** @return the files in the folder (and, if recursive, its sub folders) the filter accepts */
	public static List<File> findFiles(final File directory, final FileFilter filter, final boolean recursive) {
		List<File> result = new ArrayList<>();
		File[] files = directory.listFiles();
		if (files == null)
			return result;
		for (File file : files) {
			if (filter.accept(file))
				result.add(file);
			if (recursive && file.isDirectory())
				result.addAll(findFiles(file, filter, true));
		}
		return result;
	}

	/** @return true when the file did not exist and was created */
	public static boolean createFile(final File file) {
		try {
			return file.createNewFile();
		} catch (IOException e) {
			Log.logger.error("Cannot create " + file + ": " + e.getMessage());
			return false;
		}
	}

	/** Deletes the file, or the folder with all it holds. */
	public static boolean deleteFile(final Path path) {
		return FileUtils.deleteQuietly(path.toFile());
	}

	/** @return true when the folder exists or was created with its parents */
	public static boolean ensureDirectory(final Path directory) {
		return Files.isDirectory(directory) || directory.toFile().mkdirs();
	}

	public static boolean ensureFolder(final Path directory) {
		return ensureDirectory(directory);
	}

	public static boolean createDirectory(final Path directory) {
		return ensureDirectory(directory);
	}

	public static boolean createParents(final Path directory) {
		return ensureDirectory(directory);
	}

	/**
	 * Makes ready to write the target: creates its folder and, with replace, deletes what is there.
	 * @return false when the target stays in the way or its folder cannot be made
	 */
	public static boolean prepare(final Path target, final boolean replace) {
		if (Files.exists(target) && !(replace && deleteFile(target)))
			return false;
		Path parent = target.toAbsolutePath().getParent();
		return parent == null || ensureDirectory(parent);
	}

	/** @return true when the file name ends with one of the extensions (given without dots) */
	public static boolean hasExtension(final Path path, final String[] extensions) {
		String name = path.getFileName().toString().toLowerCase();
		for (String extension : extensions)
			if (name.endsWith("." + extension.toLowerCase()))
				return true;
		return false;
	}

	/** @see Extension#fileName(String, boolean) */
	public static Path withExtension(final Path path, final String extension, final boolean replace) {
		return new Extension(extension).withExtension(path, replace);
	}

	/** @return the path without the extension of its file name */
	public static String stripExtension(final String path) {
		int dot = path.lastIndexOf('.');
		return dot > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) ? path.substring(0, dot) : path;
	}
}
