package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The project's item folder: the files below it, as an exported tree of
 * their paths (a folder holds its files and folders). An item is found by its key: its path below the folder, or
 * the name (without suffix) of the file it is stored in.
 */
public class ItemFolder {

	private final Path root;
	private final Map<String, Path> items = new LinkedHashMap<>();
	private ExportBuffer buffer;

	public ItemFolder(Path root) {
		this.root = root.toAbsolutePath().normalize();
	}

	/** The item folder. */
	public Path getRoot() {
		return root;
	}

	/** The tree of the item folder, read on first use. */
	public ExportBuffer getBuffer() {
		if (buffer == null) {
			items.clear();
			buffer = read(root);
			buffer.finish();
		}
		return buffer;
	}

	/** The file of the item with the key (its path below the folder, '/' separated, or its file's name); null when none. */
	public Path getItem(String key) {
		getBuffer();
		return key == null ? null : items.get(key.replace('\\', '/'));
	}

	private ExportBuffer read(Path dir) {
		ExportBuffer part = new ExportBuffer();
		part.add(new NodeWrapper(dir));
		List<Path> children;
		try (Stream<Path> list = Files.list(dir)) {
			children = list.sorted().toList();
		} catch (IOException e) {
			return part;
		}
		for (Path child : children) {
			items.put(root.relativize(child).toString().replace('\\', '/'), child);
			String name = child.getFileName().toString();
			int dot = name.lastIndexOf('.');
			items.putIfAbsent(dot > 0 ? name.substring(0, dot) : name, child);
			if (Files.isDirectory(child)) {
				part.add(read(child));
			} else {
				part.add(new NodeWrapper(child));
			}
		}
		return part;
	}
}
