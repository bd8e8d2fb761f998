package unnamed;

import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/** Collects the files of a folder tree whose path matches a pattern ("glob:..." or "regex:..."). */
class PathCollector extends SimpleFileVisitor<Path> {

	/** The files found, as absolute paths. */
	final List<String> paths = new ArrayList<>();
	private final PathMatcher matcher;

	PathCollector(String pattern) {
		this.matcher = FileSystems.getDefault().getPathMatcher(pattern);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		if (attrs.isRegularFile() && matcher.matches(file)) {
			paths.add(file.toAbsolutePath().normalize().toString());
		}
		return FileVisitResult.CONTINUE;
	}
}
