package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A tag element read from a tag list (the tag-tree tool's import, {@link MainController}): one line
 * "name;category[;text]" of the file; lines starting with '#' and empty lines are skipped.
 */
public class ImportItem {

	private final String name;
	private final String category;
	private final String text;

	public ImportItem(String name, String category, String text) {
		this.name = name;
		this.category = category;
		this.text = text;
	}

	/** The elements of the file, in its order; null for a line that is not an element. None when it can't be read. */
	public static List<ImportItem> read(Path file) {
		List<ImportItem> items = new ArrayList<>();
		List<String> lines;
		try {
			lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error("Cannot read " + file + ": " + e.getMessage());
			return items;
		}
		for (String line : lines) {
			String trimmed = line.trim();
			if (trimmed.isEmpty() || trimmed.startsWith("#"))
				continue;
			String[] fields = trimmed.split(";", 3);
			boolean valid = fields.length >= 2 && !fields[0].isBlank() && !fields[1].isBlank();
			items.add(valid ? new ImportItem(fields[0].trim(), fields[1].trim(), fields.length > 2 ? fields[2].trim() : "")
					: null);
		}
		return items;
	}

	public String getName() {
		return name;
	}

	/** The name of the category the element belongs to. */
	public String getCategory() {
		return category;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return name;
	}
}
