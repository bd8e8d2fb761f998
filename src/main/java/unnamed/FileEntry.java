package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/** A project item's file, as the project-item chooser ({@link FileChooserDialog2}) gives it: its path below the item folder. */
public class FileEntry {

	private final Path root;
	private final Path path;

	public FileEntry(Path root, Path path) {
		this.root = root;
		this.path = path;
	}

	/** The file. */
	public Path getPath() {
		return path;
	}

	/** The file's path below the item folder. */
	public Path getRelativePath() {
		return root == null ? path.getFileName() : root.relativize(path);
	}

	public String getName() {
		return path.getFileName().toString();
	}

	/** The icon the system shows for the file. */
	public Icon getIcon() {
		return FileSystemView.getFileSystemView().getSystemIcon(path.toFile());
	}
}
