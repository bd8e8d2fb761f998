package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Where the files of a file handler live. */
public enum Priority {
	NONE,
	LOCAL,
	CLOUD;

	/** The kinds of files the model import reads, as one group. */
	public static final Formats GROUP = new Formats();

	/** The kinds of {@link FileType} the import offers (the snapshot archives are not among them). */
	public static final class Formats {

		private static final FileType[] TYPES = { FileType.RVM, FileType.OBJ, FileType.MSZ, FileType.CSV };

		/** The kind whose files carry the extension; null for none. */
		public FileModel findModel(FileFilter2 extension) {
			for (FileType type : TYPES) {
				if (("." + type.getSuffix()).equalsIgnoreCase(extension.getExtension())) {
					return type;
				}
			}
			return null;
		}

		/**
		 * The chooser's filters: all model kinds at once (unless only the single kinds are asked), then each
		 * kind, then all files if asked.
		 */
		public List<ExtensionFilter> getFilters(boolean withAllFiles, boolean singleOnly) {
			List<ExtensionFilter> filters = new ArrayList<>();
			List<String> all = new ArrayList<>();
			for (FileType type : TYPES) {
				all.add("*." + type.getSuffix());
			}
			if (!singleOnly) {
				filters.add(new ExtensionFilter("Models", all));
			}
			for (FileType type : TYPES) {
				filters.add(new ExtensionFilter(type.getName(), "*." + type.getSuffix()));
			}
			if (withAllFiles) {
				filters.add(new ExtensionFilter("All files", "*.*"));
			}
			return filters;
		}
	}
}
