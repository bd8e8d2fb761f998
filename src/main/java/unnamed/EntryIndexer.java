package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the entries of the snapshot list from their version archives, and keeps the index of the
 * versions applied here: which archive was applied (at which date) and into which container.
 */
final class EntryIndexer {

	/** The attributes a version archive's info holds. */
	static final String NAME = "name", REVISION = "revision", VERSION = "version", NOTES = "notes",
			OWNER = "owner", CREATOR = "creator", STATE = "state", DATE = "date", FORMAT = "format",
			ORIGIN = "origin", SOURCE = "source";

	// the archives applied here, by path: the date of the version applied
	private static final Map<Path, Date> index = new ConcurrentHashMap<>();
	// the containers the archives were applied into, and the archive of each
	private static final Map<Container2, Path> applied = new ConcurrentHashMap<>();

	private EntryIndexer() {
	}

	/** The info of the archive; null when it cannot be read. */
	static ModuleInfoWriter read(Path file) {
		try {
			return ModuleInfoWriter.read(file);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	/** The entry of the archive, as its info tells it; null when it cannot be read. */
	static CacheEntry load(Path file) {
		ModuleInfoWriter info = read(file);
		if (info == null) {
			return null;
		}
		CacheEntry entry = new CacheEntry(file);
		String name = info.getAttribute(NAME);
		if (name != null) {
			entry.setName(name);
		}
		entry.setRevision(valueOf(info.getAttribute(REVISION)));
		entry.setVersion(valueOf(info.getAttribute(VERSION)));
		entry.setNotes(valueOf(info.getAttribute(NOTES)));
		entry.setOwner(info.getAttribute(OWNER));
		entry.setCreator(info.getAttribute(CREATOR));
		entry.setFormat(info.getAttribute(FORMAT));
		entry.setOrigin(valueOf(info.getAttribute(ORIGIN)));
		entry.setSourceName(info.getAttribute(SOURCE));
		String state = info.getAttribute(STATE);
		entry.setState(state == null || state.isEmpty() ? null : EntryState.valueOf(state));
		String date = info.getAttribute(DATE);
		entry.setDate(new Date(date == null ? file.toFile().lastModified() : Long.parseLong(date)));
		entry.setSource(info);
		return entry;
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

	/** Whether the archive was applied here. */
	static boolean isIndexed(Path file) {
		return index.containsKey(file);
	}

	/**
	 * Notes the entry's state in the index: an applied (new or outdated) version is indexed with its date, a
	 * deleted one leaves the index; with write, the entry's validation state is written into its archive.
	 */
	static void save(CacheEntry entry, String filePath, boolean write) {
		Path path = entry.getPath();
		switch (entry.getDisplayState()) {
		case NEW, OUTDATED, UP_TO_DATE -> index.put(path, entry.getDate());
		case DELETED -> index.remove(path);
		default -> {
		}
		}
		if (!write || entry.getDisplayState() == DisplayState.DELETED) {
			return;
		}
		ModuleInfoWriter info = read(path);
		if (info != null) {
			info.putAttribute(STATE, entry.getEntryState() == null ? "" : entry.getEntryState().name());
			info.putAttribute(NOTES, entry.getNotes());
			ArchiveWriter.rewrite(path, info);
		}
	}

	/** The archive applied into the container; null when none was. */
	static Path lookup(Container2 container) {
		return applied.get(container);
	}

	/** The container the entry is applied into: its own, else that of the active session. */
	static Container2 resolve(CacheEntry entry) {
		if (entry.getContainer() != null) {
			return entry.getContainer();
		}
		AppSession session = AppRegistry.getSession();
		return session == null ? null : session.getContainer();
	}

	/**
	 * Applies the entry's version into the container: a session named after the entry, holding what its
	 * archive lists, is put below the container's session. Completes with false when there is no container.
	 */
	static CompletableFuture<Boolean> apply(Container2 target, CacheEntry entry, AppContext3 context) {
		if (target == null || target.getSession() == null) {
			return CompletableFuture.completedFuture(false);
		}
		AppSession session = new AppSession(context);
		session.setFileName(entry.getName(), false);
		session.setEditor(target.getSession().getEditor());
		for (String item : ArchiveWriter.readItems(entry.getPath())) {
			session.addItem(new Attachment(entry.getName() + "/" + item, item));
		}
		target.getSession().attachSession(session, true);
		Container2 container = session.getContainer();
		entry.setContainer(container);
		applied.put(container, entry.getPath());
		index.put(entry.getPath(), entry.getDate());
		return CompletableFuture.completedFuture(true);
	}
}
