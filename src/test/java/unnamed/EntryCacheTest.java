package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The snapshot list of the shared folder: its entries read from the version archives there. */
class EntryCacheTest {

	@TempDir
	Path dir;

	private Path shared;
	private AppContext storage;
	private AppSession active;
	private EntryCache cache;

	@BeforeEach
	void setUp() throws Exception {
		shared = Files.createDirectory(dir.resolve("shared"));
		// The folder path is written with forward slashes whatever the platform's separator is.
		DataFixture.use(dir, "snapshot.path=" + shared.toString().replace('\\', '/'), "owner=tester");
		storage = new AppContext();
		storage.setBaseDir(dir.resolve("data").toString());
		active = new AppSession(DataFixture.ENV);
		active.setFileName("main", false);
		active.setEditor(new ItemEditor(1, "main"));
		AppRegistry.getInstance().getSessionManager().setActiveSession(active);
		// The cache is one shared instance, so every test starts by emptying it and handing it an
		// empty list bound to this test's storage.
		cache = EntryCache.getInstance();
		cache.clearEntries();
		cache.setEntries(new ArrayList<>(), storage);
	}

	@AfterEach
	void tearDown() {
		cache.clearEntries();
		// The filter is kept on the shared instance, so it is reset here; otherwise later tests
		// would see only the rows it lets through.
		cache.applyFilter("", "", false);
		AppRegistry.getInstance().getSessionManager().setActiveSession(null);
		DataFixture.restore();
	}

	/** Publishes a version of a session holding the items into the shared folder. */
	private Path publish(String name, long date, String... items) throws Exception {
		Path archive = shared.resolve(name + ".zip");
		PropertyBag result = DataFixture.publish(archive, dir, name, date, "notes of " + name, "", items);
		// A publish counts as done only when the writer reports SAVED followed by the version's
		// name.
		assertEquals(ArchiveWriter.SAVED + name, result.get(ArchiveWriter.RESULT));
		return archive;
	}

	private CacheEntry entry(String name) {
		for (int i = 0; i < cache.getEntryCount(); i++)
			if (cache.getEntry(i).getName().equals(name))
				return cache.getEntry(i);
		return null;
	}

	private int shown() {
		// Counts the rows left after filtering, while getEntryCount counts every entry in the
		// model.
		return cache.rowSorter.getViewRowCount();
	}

	@Test
	void syncedEntriesAreCountedFilteredAppliedAndIgnored() throws Exception {
		publish("alpha", 1000, "wall", "door");
		publish("beta", 2000, "pipe", "pump");

		cache.refreshAll(false);

		assertEquals(2, cache.countByStatus(false)[DisplayState.NEW.getIndex()]);
		// "ALPHA" still finds "alpha", so the name filter ignores case.
		cache.applyFilter("", "ALPHA", false);
		assertEquals(1, shown());
		cache.applyFilter("", "", false);
		assertEquals(2, shown());

		CacheEntry beta = entry("beta");
		assertTrue(cache.handleAction(beta, EntryCache.OPTION_ONE));
		AppSession applied = AppSession.find(active, "beta");
		assertNotNull(applied);
		assertEquals(2, applied.getCount());
		assertTrue(beta.isIndexed());

		// An ignored entry stays in the model as row 0 with the IGNORED state but is no longer
		// shown, so one row is left in view.
		assertTrue(cache.handleAction(entry("alpha"), EntryCache.OPTION_THREE));
		cache.applyFilter("", "", false);
		assertEquals(1, shown());
		assertEquals(DisplayState.IGNORED, cache.table.getModel().getValueAt(0, ColumnType.stateColumn.getIndex()));

		// Once applied, a refresh marks the entry UP_TO_DATE. A newer archive under the same name
		// (date 5000 against 2000) turns it OUTDATED.
		cache.refreshAll(false);
		assertEquals(DisplayState.UP_TO_DATE, beta.getDisplayState());
		publish("beta", 5000, "pipe", "pump", "valve");
		cache.refreshAll(false);
		assertEquals(DisplayState.OUTDATED, beta.getDisplayState());
	}

	@Test
	void deletedFilesLeaveTheListAndItsLogIsWrittenAndReadBack() throws Exception {
		publish("alpha", 1000, "wall");
		publish("beta", 2000, "pipe");
		cache.refreshAll(false);
		CacheEntry alpha = entry("alpha");

		// After its file is deleted, the entry stays listed as DELETED. It leaves the list only
		// when the report is exported.
		cache.deleteFile(alpha);
		cache.refreshAll(false);
		assertEquals(DisplayState.DELETED, alpha.getDisplayState());

		// the log goes to the folder of the location the viewer stands in
		Path log = storage.getFolder(AppEnvironment.getInstance().getLocation(), false).resolve("snapshots.log");
		try {
			cache.exportReport();
			assertNull(entry("alpha"));
			// The log read back holds only the remaining entry, as NEW and with the absolute path
			// of its archive.
			List<CacheEntry> read = EntryCache.loadEntries(log.toString());
			assertEquals(1, read.size());
			assertEquals("beta", read.get(0).getName());
			assertEquals(DisplayState.NEW, read.get(0).getDisplayState());
			assertEquals(shared.resolve("beta.zip").toAbsolutePath(), read.get(0).getPath());
		} finally {
			Files.deleteIfExists(log);
		}
		// A log file that does not exist gives null, not an empty list.
		assertNull(EntryCache.loadEntries(dir.resolve("none.log").toString()));
	}

	@Test
	void aRevertedEntryIsReadAgainIntoTheActiveSessionAndItsFileDeleted() throws Exception {
		Path archive = publish("gamma", 1000, "roof", "beam");
		cache.refreshAll(false);
		CacheEntry gamma = entry("gamma");
		cache.handleAction(gamma, EntryCache.OPTION_ONE);

		// The entry must have been applied first. Reverting removes its archive and reads its
		// items back into the active session in published order.
		cache.revertEntry(gamma);

		assertFalse(Files.exists(archive));
		List<String> names = new ArrayList<>();
		for (Object item : active.getContainer().getItems())
			if (item instanceof Attachment attachment)
				names.add(attachment.getName());
		assertEquals(List.of("roof", "beam"), names);
	}
}
