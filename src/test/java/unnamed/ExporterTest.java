package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The watcher of the shared folders and its validation workflow. */
class ExporterTest {

	@TempDir
	Path dir;

	private Exporter exporter;

	@AfterEach
	void tearDown() {
		// Watching with a null folder stops the watch, so no watcher outlives the test.
		if (exporter != null)
			exporter.watch("shared", null);
		// The panels live on the shared environment, so they are removed or the next test would
		// count them.
		for (PanelView panel : DataFixture.ENV.getPanelController().getPanels())
			DataFixture.ENV.getPanelController().removePanel(panel);
		EntryCache.getInstance().clearEntries();
		DataFixture.restore();
	}

	private Path shared() throws Exception {
		Path shared = dir.resolve("shared");
		// Called more than once per test, including across two starts, so an existing folder is
		// reused.
		return Files.isDirectory(shared) ? shared : Files.createDirectory(shared);
	}

	private Exporter start(String mode) throws Exception {
		// The tester is both the owner and the only validation user. Snapshots marked owner=other
		// come from someone else.
		DataFixture.use(dir, "validation.mode=" + mode, "validation.mode.users=tester", "owner=tester",
				"snapshot.path=" + shared().toString().replace('\\', '/'));
		return exporter = new Exporter(DataFixture.ENV);
	}

	/** Publishes a version into the shared folder, as the owner and in the state the options name. */
	private Path publish(String name, String options) throws Exception {
		Path archive = shared().resolve(name + ".zip");
		DataFixture.publish(archive, dir, name, 1000, "", options);
		return archive;
	}

	private List<String> panelTitles() {
		return DataFixture.ENV.getPanelController().getPanels().stream().map(PanelView::getTitle).toList();
	}

	@Test
	void aPendingSnapshotOfAnotherUserInTheWatchedFolderAsksTheValidatorToValidate() throws Exception {
		start("VALIDATION");
		assertEquals(DialogMode.VALIDATION, exporter.getMode());
		exporter.watch("shared", shared().toFile());

		publish("survey", "state=pending;owner=other");

		Path archive = shared().resolve("survey.zip");
		// The watcher reacts on its own thread, so the test polls every 100 ms for up to 10 s
		// until the entry exists and has listeners.
		long end = System.currentTimeMillis() + 10_000;
		while (EntryCache.getInstance().findEntryByPath(archive) == null
				|| EntryCache.getInstance().getListeners(EntryCache.getInstance().findEntryByPath(archive)) == null) {
			assertTrue(System.currentTimeMillis() < end, "no panel for the snapshot: " + panelTitles());
			Thread.sleep(100);
		}
		assertTrue(panelTitles().contains("VALIDATION REQUESTED"), panelTitles().toString());
		assertEquals(EntryState.PENDING, EntryCache.getInstance().findEntryByPath(archive).getEntryState());
	}

	@Test
	void aNewSnapshotIsAnnouncedUnlessTheUserPublishedItHimself() throws Exception {
		start("DEFAULT");
		CacheEntry own = EntryIndexer.load(publish("own", ""));
		own.setDisplayState(DisplayState.NEW);
		CacheEntry others = EntryIndexer.load(publish("others", "owner=other"));
		others.setDisplayState(DisplayState.NEW);

		// A snapshot published by the user himself returns false and opens no panel.
		assertFalse(exporter.handleEntry(own));
		assertTrue(panelTitles().isEmpty());
		exporter.handleEntry(others);
		assertEquals(List.of("NEW SNAPSHOT"), panelTitles());
	}

	@Test
	void withoutValidationAPendingSnapshotIsAnnouncedAsNewAndARefusedDeletionIsFinalized() throws Exception {
		start("DEFAULT");
		CacheEntry pending = EntryIndexer.load(publish("pending", "state=pending;owner=other"));
		pending.setDisplayState(DisplayState.NEW);
		exporter.handleEntry(pending);
		assertEquals(List.of("NEW SNAPSHOT"), panelTitles());

		// A second start builds a new exporter in validation mode over the same shared folder.
		start("VALIDATION");
		CacheEntry refused = EntryIndexer.load(publish("refused", "state=refused"));
		// A refused snapshot being deleted is announced as refused.
		exporter.onDeleted(refused);
		assertTrue(panelTitles().contains("SNAPSHOT REFUSED"), panelTitles().toString());
	}

	@Test
	void theStatusOfAnEntryInTheWorkflowIsShownOnItsSession() throws Exception {
		start("VALIDATION");
		CacheEntry entry = EntryIndexer.load(publish("status", "state=pending;owner=other"));
		AppSession session = new AppSession(DataFixture.ENV);
		// The entry is tied to the session's container, so the status message lands on that
		// session.
		entry.setContainer(session.getContainer());

		exporter.notifyChange(entry);

		assertEquals("Waiting for validation", session.getStatusMessage());
	}
}
