package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

/**
 * Writes the version archives of the shared folders: a zip holding the version's info (a
 * {@link ModuleInfoWriter} snapshot: name, revision, notes, owner, date, state, ...) and the list of
 * the session's items ({@value #ITEMS}), one name a line.
 */
final class ArchiveWriter {

	/** The archive entry listing the session's items. */
	static final String ITEMS = "items.txt";

	/** The keys of the result of {@link #writeArchive}. */
	static final String RESULT = "result", DATA = "data", FORMAT = "format", NOTES = "notes", ERROR = "error";

	/** What a result's text starts with when the archive was written; the archive's name follows. */
	static final String SAVED = "Saved: ";

	private ArchiveWriter() {
	}

	/**
	 * Writes the archive of the container's session in the background, once the caller's event queue runs
	 * (so that a progress dialog shown meanwhile sees it end). The options are "key=value" pairs joined by
	 * ';' (a "state" among them: the version's validation state). The result holds the text
	 * ({@link #SAVED} and the name), the archive's bytes, its format and notes, or an error.
	 */
	static CompletableFuture<PropertyBag> writeArchive(File file, String name, File workDir, Container2 container,
			String revision, long date, Defaults defaults, String program, String buildDate, String reportName,
			String notes, BiConsumer<Float, String> progress, String options) {
		CompletableFuture<PropertyBag> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> new Thread(() -> {
			try {
				result.complete(write(file, name, workDir, container, revision, date, defaults,
						program + " " + buildDate, notes, progress, options));
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		}, "archive " + name).start());
		return result;
	}

	private static PropertyBag write(File file, String name, File workDir, Container2 container, String revision,
			long date, Defaults defaults, String program, String notes, BiConsumer<Float, String> progress,
			String options) throws IOException {
		PropertyBag result = new PropertyBag();
		progress.accept(0f, name);
		List<String> items = new ArrayList<>();
		AppSession session = container == null ? null : container.getSession();
		if (session != null) {
			for (Attachment attachment : AppSession.attachmentsOf(session))
				items.add(attachment.getName());
		}
		Files.write(workDir.toPath().resolve(ITEMS), items, StandardCharsets.UTF_8);
		progress.accept(0.5f, ITEMS);

		ModuleInfoWriter archive = ModuleInfoWriter.open(file);
		archive.setBaseDir(workDir.toPath());
		archive.addPath(workDir.toPath());
		archive.putAttribute(EntryIndexer.NAME, name);
		archive.putAttribute(EntryIndexer.REVISION, revision == null ? "" : revision);
		archive.putAttribute(EntryIndexer.NOTES, notes == null ? "" : notes);
		archive.putAttribute(EntryIndexer.DATE, Long.toString(date));
		archive.putAttribute(EntryIndexer.OWNER, defaults.getCurrentOwner());
		archive.putAttribute(EntryIndexer.CREATOR, program);
		archive.putAttribute(EntryIndexer.FORMAT, FORMAT_NAME);
		if (session != null && session.getName() != null)
			archive.putAttribute(EntryIndexer.SOURCE, session.getName());
		if (options != null) {
			for (String option : options.split(";")) {
				int eq = option.indexOf('=');
				if (eq > 0)
					archive.putAttribute(option.substring(0, eq).trim(),
							option.substring(eq + 1).trim().toUpperCase());
			}
		}
		if (!archive.writeTo(file.toPath())) {
			result.put(ERROR, "Cannot write " + file);
			result.put(RESULT, "Cannot write " + file);
			return result;
		}
		progress.accept(1f, file.getName());
		result.put(RESULT, SAVED + name);
		result.put(DATA, Files.readAllBytes(file.toPath()));
		result.put(FORMAT, FORMAT_NAME);
		result.put(NOTES, notes == null ? "" : notes);
		return result;
	}

	private static final String FORMAT_NAME = "zip";

	/** The names of the items the archive lists; none when it cannot be read. */
	static List<String> readItems(Path archive) {
		List<String> items = new ArrayList<>();
		try (ZipFile zip = new ZipFile(archive.toFile())) {
			ZipEntry entry = zip.getEntry(ITEMS);
			if (entry == null)
				return items;
			try (InputStream in = zip.getInputStream(entry)) {
				for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
					if (!line.isBlank())
						items.add(line.strip());
			}
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return items;
	}

	/** Writes the archive again with the info given, keeping its item list. */
	static void rewrite(Path archive, ModuleInfoWriter info) {
		try {
			Path work = Files.createTempDirectory("archive");
			Files.write(work.resolve(ITEMS), readItems(archive), StandardCharsets.UTF_8);
			info.setBaseDir(work);
			info.addPath(work);
			info.writeTo(archive);
			Files.delete(work.resolve(ITEMS));
			Files.delete(work);
		} catch (IOException e) {
			Log.logger.error("Cannot rewrite " + archive + ": " + e.getMessage());
		}
	}
}
