package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Publishing a version of a session into the shared folder, from the validation dialog. */
class ValidationDialogTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		EntryCache.getInstance().clearEntries();
		DataFixture.restore();
	}

	@Test
	void aPublishedVersionIsWrittenToItsArchiveRecordedAndBroadcast() throws Exception {
		Path shared = Files.createDirectory(dir.resolve("shared"));
		AppContext3 env = DataFixture.use(dir, "snapshot.path=" + shared.toString().replace('\\', '/'), "owner=tester");
		List<Object> shares = new CopyOnWriteArrayList<>();
		env.addListener((kind, source) -> {
			if (kind == EventKind.GROUP_SHARED)
				shares.add(source);
		});
		AppContext context = new AppContext();
		context.setBaseDir(dir.resolve("data").toString());
		AppSession session = new AppSession(env);
		session.setFileName("survey", false);
		session.addItem(new Attachment("survey/wall", "wall"));
		ValidationDialog[] dialog = new ValidationDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ValidationDialog(null, context, env, session));
		List<JTextField> fields = DialogWatcher.all(dialog[0].getContentPane(), JTextField.class);
		assertEquals(shared.toString(), fields.get(0).getText());
		assertEquals("survey - rev 1 by tester", fields.get(1).getText());
		AbstractButton publish = DialogWatcher.button(dialog[0].getContentPane(), "Publish");

		SwingUtilities.invokeAndWait(() -> {
			fields.get(1).setText("Release-1");
			fields.get(3).setText("3");
			DialogWatcher.find(dialog[0].getContentPane(), JTextArea.class).setText("first release");
			publish.doClick();
		});

		Path archive = shared.resolve("Release-1.zip");
		ModuleInfoWriter info = ModuleInfoWriter.read(archive);
		assertEquals("Release-1", info.getAttribute(EntryIndexer.NAME));
		assertEquals("3", info.getAttribute(EntryIndexer.REVISION));
		assertEquals("first release", info.getAttribute(EntryIndexer.NOTES));
		assertEquals("tester", info.getAttribute(EntryIndexer.OWNER));
		assertEquals(List.of("wall"), ArchiveWriter.readItems(archive));
		CacheEntry entry = EntryCache.getInstance().findEntryByPath(archive);
		assertNotNull(entry);
		List<ReportRecord> records = session.getLocation().getRecordStore().getRecords(entry.getKey());
		assertEquals(1, records.size());
		assertEquals("zip", records.get(0).format);
		assertEquals(Files.size(archive), records.get(0).data.length);
		assertEquals(1, shares.size());
		assertEquals(session, ((PropertyBag) shares.get(0)).get("session"));
		assertEquals(1, session.getHistory().size());
		assertTrue(!dialog[0].isVisible());
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
	}

	@Test
	void aValidatorOpensTheSelectedEntryAndWritesTheRefusalNote() throws Exception {
		AppContext3 env = DataFixture.use(dir, "owner=tester");
		AppContext context = new AppContext();
		context.setBaseDir(dir.resolve("data").toString());
		CacheEntry selected = new CacheEntry(dir.resolve("survey.zip"));
		selected.setRevision("4");
		selected.setDate(new Date(0));
		ValidationDialog[] dialog = new ValidationDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ValidationDialog(null, context, env, selected, true));
		// the dialog shows the entry chosen in the list; its refusal can be sent once a note says why
		List<JTextField> fields = DialogWatcher.all(dialog[0].getContentPane(), JTextField.class);
		assertEquals("survey", fields.get(1).getText());
		assertEquals("4", fields.get(3).getText());
		AbstractButton refuse = DialogWatcher.button(dialog[0].getContentPane(), "Send refusal");
		assertFalse(refuse.isEnabled());
		SwingUtilities.invokeAndWait(() -> DialogWatcher.find(dialog[0].getContentPane(), JTextArea.class).setText("wall missing"));
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(refuse.isEnabled());
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
	}
}
