package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Result select and export: the snapshot log's entries listed, the checked ones exported (a missing
 * archive named to the user).
 */
class ItemSelectDialogTest {

	@TempDir
	Path dir;
	private ItemSelectDialog dialog;

	@BeforeEach
	void setUp() throws Exception {
		// The data location points at the temporary folder until tearDown restores it.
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
	void exportCopiesTheCheckedEntriesOfTheSnapshotLog() throws Exception {
		Path kept = Files.writeString(dir.resolve("kept.zip"), "kept");
		Path ignored = Files.writeString(dir.resolve("ignored.zip"), "ignored");
		// The log has a header block, then one value line per archive with ';'-separated fields,
		// the archive's path first. Only the first line is to be exported.
		Files.writeString(dir.resolve("snapshots.log"), String.join("\n",
				"#HEADER", "storage;test", "#END_HEADER", "#VALUES",
				kept + ";kept;2;1000;;NEW;false;shared",
				ignored + ";ignored;1;1000;;IGNORED;true;shared",
				"#END_VALUES", ""));
		AppContext3 app = AppContext3.getInstance();
		DialogWatcher.onEdt(() -> dialog = new ItemSelectDialog(null, app, AppContext.getInstance()));
		// Both value lines are listed, whatever their status.
		assertEquals(2, dialog.getTableModel().getModel().getRowCount());
		// The id column stays in the model but is shown with no width.
		assertEquals(0, dialog.getTableModel().table.getColumnModel().getColumn(ColumnType.idColumn.getIndex()).getWidth());

		DialogWatcher.onEdt(() -> button("Export").doClick());
		// Exports are copied to "exports" under the location, keeping the archive's name.
		assertEquals("kept", Files.readString(dir.resolve("exports").resolve("kept.zip")));
		assertFalse(Files.exists(dir.resolve("exports").resolve("ignored.zip")));
	}

	@Test
	void theMenusSnapshotResultsNamesAMissingArchive() throws Exception {
		Path gone = dir.resolve("gone.zip");
		Files.writeString(dir.resolve("snapshots.log"), String.join("\n",
				"#HEADER", "storage;test", "#END_HEADER", "#VALUES", gone + ";gone;2;1000;;NEW;false;shared", "#END_VALUES", ""));
		ViewerWindow window = ViewerFixture.window();
		// the dialog is modal: its item is clicked later
		ViewerFixture.onEdt(() -> SwingUtilities.invokeLater(ViewerFixture.menuItem(window, "Snapshot results")::doClick));
		dialog = DialogWatcher.await(ItemSelectDialog.class);
		// The answerer is set up before the click so that the message dialog is caught and its
		// text returned.
		CompletableFuture<String> message = DialogWatcher.answerOptionPane();
		// Queued, because the message dialog blocks the click until it is answered.
		SwingUtilities.invokeLater(() -> button("Export").doClick());
		assertEquals("The file " + gone + " cannot be found.", message.get(10, TimeUnit.SECONDS));
	}

	private AbstractButton button(String text) {
		return DialogWatcher.button(dialog.getContentPane(), text);
	}
}
