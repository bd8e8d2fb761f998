package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;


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
		Path saved = dir.resolve(PathNames.suggest(project.getFrame(), project.getTitle(), true));

		// the dialog proposes the project's name in that folder: Enter saves it
		ViewerFixture.answerFileDialog(() -> ViewerFixture.menuItem(window, "Save the project as").doClick(), null,
				() -> Files.exists(saved));
		Thread.sleep(500);
		String text = Files.readString(saved);
		// the project's name, and its pictures as its scans with their files
		assertTrue(text.contains("title=" + ViewerFixture.project().getFileName()), text);
		assertTrue(text.contains("child.0=" + ViewerFixture.PICTURE) && text.contains("child.1=" + ViewerFixture.PICTURE2), text);
		assertTrue(text.contains(ViewerFixture.PICTURE2 + "\n") && text.contains("file.1="), text);
		// the second's depth layer is no scan of its own
		assertFalse(text.contains("child.2=") || text.contains("_depth"), text);
	}

	@Test
	void anImportedProjectArchiveIsPlacedByTheMatrixOfItsPage() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		Path page = dir.resolve("hall.msz");
		Files.writeString(page, "<page><matrix>1 0 0 5  0 1 0 6  0 0 1 7  0 0 0 1</matrix></page>");
		AppContext4 env = ViewerFixture.env();
		FileImportDialog[] dialog = new FileImportDialog[1];
		ViewerFixture.onEdt(() -> {
			dialog[0] = new FileImportDialog(window, env, env.getPreferences());
			dialog[0].selectedFiles = new ArrayList<>(List.of(page.toFile()));
			dialog[0].refreshFileList();
		});
		try {
			SwingUtilities.invokeLater(() -> dialog[0].getRootPane().getDefaultButton().doClick());
			DialogWatcher.pressOptionPane("OK");
		} finally {
			ViewerFixture.onEdt(dialog[0]::dispose);
		}
		// the file's place in the project is the page's
		geom.Matrix4 placed = dialog[0].importTask.getResults().get(0).getTransform();
		assertEquals(5, placed.getElement(0, 3), 1e-9);
		assertEquals(6, placed.getElement(1, 3), 1e-9);
		assertEquals(7, placed.getElement(2, 3), 1e-9);
	}
}
