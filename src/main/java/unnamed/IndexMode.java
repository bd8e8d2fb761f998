package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/** Where a point-cloud cache build finds its point files, how it lists them and how it takes their bounds. */
public enum IndexMode {
	/** The point text files (.xyz, .txt, .pts, .csv) under the root folder. */
	LOCATORS(".xyz", ".txt", ".pts", ".csv"),
	/** The .pts files under the root folder. */
	PTS(".pts"),
	/** The files the settings list. */
	E57();

	private final String[] extensions;

	IndexMode(String... extensions) {
		this.extensions = extensions;
	}

	/** Lists the files to read, each registered with the builder, with its count of points; the settings' filter applies. */
	public List<PlanFile> buildIndex(PointCacheBuilder builder, SizeLimiter config) {
		List<File> found = new ArrayList<>();
		if (this == E57) {
			if (config.files != null)
				config.files.forEach(f -> found.add(f.file()));
		} else if (config.rootPath != null) {
			try (Stream<Path> paths = Files.walk(config.rootPath)) {
				paths.filter(Files::isRegularFile).filter(this::accepts).sorted().forEach(p -> found.add(p.toFile()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		List<PlanFile> files = new ArrayList<>();
		for (File file : found) {
			try {
				PlanFile planFile = new PlanFile(file, builder.findIndex(file.getPath()), PlanFile.countPoints(file));
				if (config.filter == null || config.filter.test(planFile))
					files.add(planFile);
			} catch (IOException e) {
				Log.logger.warn("Skipped " + file + ": " + e.getMessage());
			}
		}
		return files;
	}

	private boolean accepts(Path path) {
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		for (String extension : extensions)
			if (name.endsWith(extension))
				return true;
		return false;
	}

	/** Reads the files' points, writes their bounds into the output folder and returns that file. */
	public Path computeBounds(List<PlanFile> files, SizeLimiter config) {
		Bounds2 bounds = new Bounds2();
		try {
			for (PlanFile file : files)
				file.read(bounds::extend);
			Path path = config.outputDir.resolve("bounds.txt");
			Files.createDirectories(config.outputDir);
			bounds.save(path);
			return path;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
