/*
 * Defines an importer whose name and file acceptance checks both reduce to supports through an
 * Extension built from the name; archive exports are refused unless an implementation overrides
 * that check.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

public interface FileImporter {

	boolean supports(final FileFilter2 fileFilter);

	default boolean accepts(final String name) {
		return supports(new Extension(name));
	}

	default boolean accepts(final ArchiveExport chosen) {
		return false;
	}

	/**
	 * Only the last path component is tested, so directory names never affect acceptance.
	 */
	default boolean accepts(final File name) {
		return accepts(name.getName());
	}

	boolean importFile(final File file, final Drawable drawable,
			final Details taskMessage, final c.r transform);

	boolean isReady();

	Selection2 load(List<Selection2> options, List<FileFilter2> requested);

	ExtensionFilter toFilters(List<ExtensionFilter> options,
			List<String> requests);
}
