package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving the project as a file, from the viewer window's menu, through the desktop's save dialog. */
class FileExporterTest {

	@TempDir
	Path dir;

	@Test
	void theProjectIsSavedAsTheFileTheSaveDialogProposes() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		Metadata project = AppRegistry.getInstance().getProjectSettings();
		// save dialogs open in the folder of the last export
		FileChooserPanel.recordExport(dir.resolve("earlier.properties"), true, null, null);
		// The expected file name comes from the project's frame and title, in the folder recorded
		// above.
		Path saved = dir.resolve(PathNames.suggest(project.getFrame(), project.getTitle(), true));

		// the dialog proposes the project's name in that folder: Enter saves it
		ViewerFixture.answerFileDialog(() -> ViewerFixture.menuItem(window, "Save the project as").doClick(), null,
				() -> Files.exists(saved));
		// The file exists before the save has finished writing it.
		Thread.sleep(500);
		String text = Files.readString(saved);
		// the project's name, and its pictures as its scans with their files
		assertTrue(text.contains("title=" + ViewerFixture.project().getFileName()), text);
		assertTrue(text.contains("child.0=" + ViewerFixture.PICTURE) && text.contains("child.1=" + ViewerFixture.PICTURE2), text);
		// A line ending right after PICTURE2 means a value equal to it, not merely starting with
		// it.
		assertTrue(text.contains(ViewerFixture.PICTURE2 + "\n") && text.contains("file.1="), text);
		// the second's depth layer is no scan of its own
		assertFalse(text.contains("child.2=") || text.contains("_depth"), text);
	}
}
