package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.FileChooser;

/**
 * The JavaFX file dialog shown from Swing: the chooser runs on the JavaFX thread (through a {@link ModalTask})
 * while a hidden modal Swing dialog keeps the Swing windows blocked.
 */
public class Owner2 {

	// how long the JavaFX thread may take to start showing the chooser
	private static final long START_TIMEOUT_SECONDS = 10;

	private final FileDialogMode mode;
	private final FileChooser chooser;

	private Owner2(FileDialogMode mode, FileChooser chooser) {
		this.mode = mode;
		this.chooser = chooser;
	}

	/**
	 * Lets the user choose files: the title (or, when it is empty, the caption), the folder and name of the initial
	 * file, the filters offered and the one selected. Not approved when no chooser could be shown.
	 */
	public static ChooserResult choose(FileDialogMode mode, File initialFile, String title,
			List<FileChooser.ExtensionFilter> filters, FileChooser.ExtensionFilter selectedFilter, Messages caption) {
		FileChooser chooser = new FileChooser();
		String text = (title == null || title.isEmpty()) && caption != null ? caption.toString() : title;
		if (text != null && !text.isEmpty()) {
			chooser.setTitle(text);
		}
		if (initialFile != null) {
			File dir = initialFile.isDirectory() ? initialFile : initialFile.getParentFile();
			if (dir != null && dir.isDirectory()) {
				chooser.setInitialDirectory(dir);
			}
			if (!initialFile.isDirectory()) {
				chooser.setInitialFileName(initialFile.getName());
			}
		}
		if (filters != null) {
			chooser.getExtensionFilters().addAll(filters);
		}
		if (selectedFilter != null && chooser.getExtensionFilters().contains(selectedFilter)) {
			chooser.setSelectedExtensionFilter(selectedFilter);
		}
		return new Owner2(mode, chooser).show();
	}

	/** {@link #choose}. */
	public static ChooserResult chooseFile(FileDialogMode mode, File initialFile, String title,
			List<FileChooser.ExtensionFilter> filters, FileChooser.ExtensionFilter selectedFilter, Messages caption) {
		return choose(mode, initialFile, title, filters, selectedFilter, caption);
	}

	/** Lets the user choose a file from the initial file's folder, the caption as title; null when none was chosen. */
	public static File chooseFile(FileDialogMode mode, File initialFile, Messages caption) {
		ChooserResult result = choose(mode, initialFile, null, null, null, caption);
		return result == null || !result.isApproved() ? null : result.getFile();
	}

	/** {@link #choose}. */
	public static ChooserResult showChooser(FileDialogMode mode, File initialFile, String title,
			List<FileChooser.ExtensionFilter> filters, FileChooser.ExtensionFilter selectedFilter, Messages caption) {
		return choose(mode, initialFile, title, filters, selectedFilter, caption);
	}

	/** Lets the user open files from the initial file's folder with the filters offered. */
	public static ChooserResult showOpenDialog(FileDialogMode mode, File initialFile,
			List<FileChooser.ExtensionFilter> filters) {
		return choose(mode, initialFile, null, filters, null, null);
	}

	/** Lets the user choose a file in the folder, the suggested name filled in; the files not saved yet are not offered. */
	public static ChooserResult show(FileDialogMode mode, File directory, String suggestedName, List<?> unsavedFiles) {
		return choose(mode, new File(directory, suggestedName), null, null, null, null);
	}

	private ChooserResult show() {
		try {
			startPlatform();
			List<File> files = new ModalTask<>(this, this::showOnFxThread)
					.getWithTimeout(START_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			boolean chosen = files != null && !files.isEmpty();
			return new ChooserResult(chosen, chosen ? files : Collections.emptyList(),
					chooser.getSelectedExtensionFilter());
		} catch (Exception e) {
			Log.logger.error("Cannot show the file chooser: " + e.getMessage());
			return new ChooserResult(false, Collections.emptyList(), null);
		}
	}

	// runs on the JavaFX thread; null when the user cancelled
	private List<File> showOnFxThread() {
		File file;
		switch (mode) {
		case OPEN_MULTIPLE:
			return chooser.showOpenMultipleDialog(null);
		case SAVE_ONE:
			file = chooser.showSaveDialog(null);
			break;
		default:
			file = chooser.showOpenDialog(null);
			break;
		}
		return file == null ? null : Collections.singletonList(file);
	}

	// starts the JavaFX runtime once; it stays up when its windows close
	private static void startPlatform() {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// running already
		}
		Platform.setImplicitExit(false);
	}
}
