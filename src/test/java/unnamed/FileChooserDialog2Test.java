package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project-item chooser: the item folder as a tree table, its selected file as a FileEntry. */
class FileChooserDialog2Test {

	@TempDir
	Path dir;
	private FileChooserDialog2 dialog;

	@BeforeEach
	void setUp() throws Exception {
		// The chooser lists the temporary folder. tearDown restores the location.
		DataFixture.useLocation(dir);
		DialogWatcher.onEdt(() -> new AppContext3().prepare());
	}

	@AfterEach
	void tearDown() throws Exception {
		DataFixture.restoreLocation();
		if (dialog != null)
			DialogWatcher.onEdt(dialog::dispose);
	}

	@Test
	void selectingTheInitialItemAndSelectGivesItsFileEntry() throws Exception {
		Selection item = new Selection();
		// The item's file is marks/<key>.xml. other.txt is a stray file beside the folder.
		Path file = Files.createDirectories(dir.resolve("marks")).resolve(item.getKey() + ".xml");
		Files.writeString(file, "<mark/>");
		Files.writeString(dir.resolve("other.txt"), "x");
		AppContext3 app = AppContext3.getInstance();
		DialogWatcher.onEdt(() -> dialog = new FileChooserDialog2(null, app, AppContext.getInstance(), new IconResources(), item).initialize());
		// initialize() alone already selects the given item's file.
		assertEquals(file, dialog.getResult().getPath());

		AtomicReference<FileEntry> chosen = new AtomicReference<>();
		// showDialog runs on the event thread and returns only when the dialog ends. The test
		// thread polls for it instead of blocking that thread.
		SwingUtilities.invokeLater(() -> chosen.set(dialog.showDialog()));
		// One 20 s deadline covers both waits.
		long end = System.currentTimeMillis() + 20000;
		while (!dialog.isShowing())
		{
			assertTrue(System.currentTimeMillis() < end, "the chooser did not show");
			Thread.sleep(50);
		}
		DialogWatcher.onEdt(() -> button("Select").doClick());
		while (chosen.get() == null)
		{
			assertTrue(System.currentTimeMillis() < end, "Select gave no entry");
			Thread.sleep(50);
		}
		assertEquals(Paths.get("marks", item.getKey() + ".xml"), chosen.get().getRelativePath());
		assertEquals(item.getKey() + ".xml", chosen.get().getName());
		assertTrue(dialog.isConfirmed());
	}

	@Test
	void aFolderRowGivesNoEntryAndCloseGivesNothing() throws Exception {
		Files.createDirectories(dir.resolve("marks"));
		AppContext3 app = AppContext3.getInstance();
		DialogWatcher.onEdt(() -> dialog = new FileChooserDialog2(null, app, AppContext.getInstance(), new IconResources(), null).initialize());
		// Row 0 is the marks folder, the only entry. A folder yields no result.
		DialogWatcher.onEdt(() -> dialog.treeTable.setRowSelectionInterval(0, 0));
		assertNull(dialog.getResult());
		assertNotNull(app.getSession().getItem("marks"));

		AtomicReference<Object> shown = new AtomicReference<>();
		// String.valueOf turns a null result into "null", so the reference is set and the wait
		// below ends.
		SwingUtilities.invokeLater(() -> shown.set(String.valueOf(dialog.showDialog())));
		long end = System.currentTimeMillis() + 20000;
		while (!dialog.isShowing())
		{
			assertTrue(System.currentTimeMillis() < end, "the chooser did not show");
			Thread.sleep(50);
		}
		DialogWatcher.onEdt(() -> button("Close").doClick());
		while (shown.get() == null)
		{
			assertTrue(System.currentTimeMillis() < end, "Close did not end the dialog");
			Thread.sleep(50);
		}
		assertEquals("null", shown.get());
	}

	private AbstractButton button(String text) {
		return DialogWatcher.button(dialog.getContentPane(), text);
	}
}
