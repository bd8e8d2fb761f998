package unnamed;

import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser;

/** Orders the filters of a file dialog by their description. */
final class FileSorter {

	private FileSorter() {
	}

	static void sort(List<FileChooser.ExtensionFilter> filters) {
		if (filters != null) {
			filters.sort(Comparator.comparing(FileChooser.ExtensionFilter::getDescription,
					String.CASE_INSENSITIVE_ORDER));
		}
	}
}
