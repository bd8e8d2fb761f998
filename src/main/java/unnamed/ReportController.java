package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The work of the tag-tree tool ({@link MainController}): sorts imported tag elements by their category into the
 * tag elements of the project, exports the tag elements to a folder (one text file each) and keeps the report of
 * the last export (null before the first).
 */
public class ReportController implements Controller {

	/** The report of an export: the files written, those left as they were, those that failed. */
	public static class Session {
		final File folder;
		final List<String> written = new ArrayList<>();
		final List<String> skipped = new ArrayList<>();
		final List<String> failed = new ArrayList<>();
		private boolean finished;

		Session(File folder) {
			this.folder = folder;
		}

		public List<String> getWritten() {
			return written;
		}

		public List<String> getSkipped() {
			return skipped;
		}

		public List<String> getFailed() {
			return failed;
		}

		public boolean isFinished() {
			return finished;
		}

		/** The export is over: the report is complete. */
		public void finish(PropertyBag options, List<String> filters, File target) {
			finished = true;
		}

		/** The report as the report dialog shows it. */
		public String getText() {
			StringBuilder text = new StringBuilder("Export to " + folder + "\n");
			text.append(written.size()).append(" written, ").append(skipped.size()).append(" kept, ")
					.append(failed.size()).append(" failed\n");
			for (String name : written)
				text.append("  + ").append(name).append('\n');
			for (String name : skipped)
				text.append("  = ").append(name).append('\n');
			for (String name : failed)
				text.append("  ! ").append(name).append('\n');
			return text.toString();
		}
	}

	private final DialogRegistry host;
	private final Frame2 frame;
	private Session session;
	private final PropertyBag options = new PropertyBag();
	private File target;

	public ReportController(DialogRegistry host, Frame2 frame) {
		this.host = host;
		this.frame = frame;
	}

	/** The report of the last export; null before the first. */
	public Session getSession() {
		return session;
	}

	/** The options of the last export ("overwrite"). */
	public PropertyBag getOptions() {
		return options;
	}

	/** The categories of the project the elements were sorted by. */
	public List<String> getFilters() {
		List<String> names = new ArrayList<>();
		for (Category category : Category.values())
			names.add(category.getName());
		return names;
	}

	/** The folder of the last export. */
	public File getTarget() {
		return target;
	}

	/** The report's name ({@link ReportFrame}): the folder of the last export. */
	@Override
	public String getName() {
		return target == null ? "" : target.getName();
	}

	@Override
	public Path getPath() {
		return target == null ? null : target.toPath();
	}

	/** The last export's files as issues: failed ones as errors, kept ones as warnings, written ones as information. */
	@Override
	public IssueIndex getIssueIndex() {
		if (session == null)
			return null;
		IssueIndex index = new IssueIndex();
		session.failed.forEach(name -> index.add(new FileIssue(IssueType.ERROR, name)));
		session.skipped.forEach(name -> index.add(new FileIssue(IssueType.WARNING, name)));
		session.written.forEach(name -> index.add(new FileIssue(IssueType.INFO, name)));
		return index;
	}

	/** A file of the export, in the category of what became of it. */
	record FileIssue(IssueType getCategory, String getName) implements Issue {
		@Override
		public boolean isIgnored() {
			return false;
		}

		@Override
		public int getLine() {
			return 0;
		}

		@Override
		public Map<String, java.util.EventListener> getAttributes() {
			return Map.of();
		}
	}

	/** Puts the element under its category in the map; false when the project has no category of its name. */
	public boolean processItem(ImportItem item, Frame2 itemFrame, Map<Category, List<ImportItem>> map) {
		if (item == null)
			return false;
		Category category = Category.lookup(item.getCategory());
		if (category == null)
			return false;
		map.computeIfAbsent(category, c -> new ArrayList<>()).add(item);
		return true;
	}

	/** Adds the elements of the category (none for null) to the tag elements, once each name. */
	public void processCategory(Category category, Container2 tags, List<ImportItem> items) {
		if (items == null || tags == null)
			return;
		List<String> names = new ArrayList<>();
		for (Object present : tags.getItems())
			if (present instanceof ImportItem element)
				names.add(element.getName());
		for (ImportItem item : items)
			if (!names.contains(item.getName())) {
				tags.insert(item, null, null, false, -1, null);
				names.add(item.getName());
			}
	}

	/**
	 * Writes each tag element to the folder as "name.txt" (its category, then its text); an existing file is kept
	 * unless overwrite is set. The progress (0 to 1) is told after each element.
	 */
	public void exportFiles(File folder, Container2 tags, boolean overwrite, Consumer<Float> progress) {
		target = folder;
		options.put("overwrite", overwrite);
		Session report = new Session(folder);
		List<ImportItem> elements = new ArrayList<>();
		if (tags != null)
			for (Object item : tags.getItems())
				if (item instanceof ImportItem element)
					elements.add(element);
		for (int i = 0; i < elements.size(); i++) {
			ImportItem element = elements.get(i);
			String fileName = element.getName().replaceAll("[\\\\/:*?\"<>|]", "_") + ".txt";
			Path file = folder.toPath().resolve(fileName);
			if (Files.exists(file) && !overwrite) {
				report.skipped.add(fileName);
			} else {
				try {
					Files.write(file, List.of(element.getCategory(), element.getText()), StandardCharsets.UTF_8);
					report.written.add(fileName);
				} catch (IOException e) {
					Log.logger.error("Cannot write " + file + ": " + e.getMessage());
					report.failed.add(fileName);
				}
			}
			if (progress != null)
				progress.accept((i + 1) / (float) elements.size());
		}
		session = report;
	}
}
