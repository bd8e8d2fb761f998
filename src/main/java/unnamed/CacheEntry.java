package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An entry of the snapshot list: a version archive of a shared folder, with what its info says
 * (name, revision, notes, owner, validation state, ...) and how it stands against the copy applied
 * here (its display state). The list keeps its entries in its log as lines ({@link #toLine}).
 */
public class CacheEntry {

	/** The separator of the fields of a log line. */
	static final String SEPARATOR = ";";

	private final Path path;
	private String name;
	private String revision = "";
	private String version = "";
	private String notes = "";
	private String creator;
	private String owner;
	private String format;
	private String origin = "";
	private String group = "";
	private String sourceName;
	private String projectName = "";
	private String projectId = "";
	private String charge = "";
	private String originUser = "";
	private String importedId = "";
	private long timestamp;
	private Date created;
	private Date updated;
	private Date date = new Date(0);
	private Date originDate;
	private EntryState entryState;
	private DisplayState displayState = DisplayState.UNDEFINED;
	private DisplayState initialState = DisplayState.UNDEFINED;
	private boolean selected;
	private boolean ignored;
	private boolean hidden;
	private boolean found;
	private boolean filtered;
	private boolean refresh;
	private Location location;
	private Container2 container;
	private ModuleInfoWriter source;
	private final List<ReportRecord> records = new ArrayList<>();

	/** An entry of the archive file; its name is the file's name without its suffix. */
	public CacheEntry(Path path) {
		this.path = path.toAbsolutePath().normalize();
		String fileName = this.path.getFileName().toString();
		int dot = fileName.lastIndexOf('.');
		this.name = dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/** The entry a log line holds ({@link #toLine}); null for a line that holds none. */
	public static CacheEntry fromLine(String line) {
		if (line == null) {
			return null;
		}
		String[] fields = line.split(SEPARATOR, -1);
		if (fields.length < 8 || fields[0].isEmpty()) {
			return null;
		}
		try {
			CacheEntry entry = new CacheEntry(Paths.get(fields[0]));
			entry.name = fields[1];
			entry.revision = fields[2];
			entry.date = new Date(Long.parseLong(fields[3]));
			entry.entryState = fields[4].isEmpty() ? null : EntryState.valueOf(fields[4]);
			entry.displayState = DisplayState.valueOf(fields[5]);
			entry.initialState = entry.displayState;
			entry.ignored = Boolean.parseBoolean(fields[6]);
			entry.origin = fields[7];
			return entry;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The entry as a log line, its fields joined by the separator. */
	public String toLine(String separator) {
		return String.join(separator, getFilePath(), name, revision, Long.toString(date.getTime()),
				entryState == null ? "" : entryState.name(), displayState.name(), Boolean.toString(ignored), origin);
	}

	/** Takes over what the other entry (the same file read again) says. */
	public void update(CacheEntry other) {
		name = other.name;
		revision = other.revision;
		version = other.version;
		notes = other.notes;
		creator = other.creator;
		owner = other.owner;
		format = other.format;
		origin = other.origin;
		date = other.date;
		entryState = other.entryState;
		source = other.source;
	}

	/** Reads the archive's info again; {@link #getSource()} is null when it cannot be read. */
	public void refresh() {
		source = EntryIndexer.read(path);
	}

	/** The archive's info as last read; null when it could not be read. */
	public ModuleInfoWriter getSource() {
		return source;
	}

	void setSource(ModuleInfoWriter source) {
		this.source = source;
	}

	/** Whether the entry stands for a file. */
	public boolean isValid() {
		return path.getFileName() != null;
	}

	/** Whether the entry was applied here before: the index holds it. */
	public boolean isIndexed() {
		return EntryIndexer.isIndexed(path);
	}

	/** Whether the entry was known here: applied before. */
	public boolean isRegistered() {
		return isIndexed();
	}

	/** Whether the file is a temporary one (a hidden or backup copy). */
	public boolean isTemporary() {
		String fileName = path.getFileName().toString();
		return fileName.startsWith(".") || fileName.startsWith("~");
	}

	/** Whether the user running the program owns the entry. */
	public boolean isOwned() {
		return owner != null && owner.equals(Defaults.getInstance().getCurrentOwner());
	}

	public Path getPath() {
		return path;
	}

	public String getFilePath() {
		return path.toString();
	}

	public String getFileName() {
		return path.getFileName().toString();
	}

	/** The key the entry's records are stored under: its file path. */
	public String getKey() {
		return getFilePath();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name the entry is shown under: its name, else its file's name. */
	public String getDisplayName() {
		return name == null || name.isEmpty() ? getFileName() : name;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getOwner() {
		return owner;
	}

	/** Sets the owner; owners are held as canonical strings, so the same owner is the same object. */
	public void setOwner(String owner) {
		this.owner = owner == null ? null : owner.intern();
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	/** The date of the version the entry stands for. */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/** The group the entry's session shows its status in. */
	public String getGroup() {
		return group;
	}

	/** The name of the session the entry was published from. */
	public String getSourceName() {
		return sourceName == null ? name : sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getCharge() {
		return charge;
	}

	/** The id the entry is listed under: its file's name. */
	public String getId() {
		return getFileName();
	}

	public String getOriginUser() {
		return originUser;
	}

	public Date getOriginDate() {
		return originDate;
	}

	public String getImportedId() {
		return importedId;
	}

	public DisplayState getInitialState() {
		return initialState;
	}

	public Boolean getFiltered() {
		return filtered;
	}

	public Boolean getRefresh() {
		return refresh;
	}

	/** The validation state of the entry; null when it is not in the validation workflow. */
	public EntryState getEntryState() {
		return entryState;
	}

	/** The validation state: {@link #getEntryState()}. */
	public EntryState getValidationState() {
		return entryState;
	}

	/** The validation state: {@link #getEntryState()}. */
	public EntryState getState() {
		return entryState;
	}

	/** The validation state, as the subscription column shows it: {@link #getEntryState()}. */
	public EntryState getSubscription() {
		return entryState;
	}

	public void setState(EntryState state) {
		this.entryState = state;
	}

	/** Sets the display state: {@link #setDisplayState}. */
	public void setState(DisplayState state) {
		setDisplayState(state);
	}

	public DisplayState getDisplayState() {
		return displayState;
	}

	/** The display state: {@link #getDisplayState()}. */
	public DisplayState getStatus() {
		return displayState;
	}

	public void setDisplayState(DisplayState displayState) {
		this.displayState = displayState;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Whether the entry is checked in a result list (to be exported). */
	public boolean isSelected() {
		return selected;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}

	/** The location (shared folder) the entry was found in. */
	public Location getLocation() {
		return location;
	}

	/** The container the entry was applied to; null before. */
	public Container2 getContainer() {
		return container;
	}

	public void setContainer(Container2 container) {
		this.container = container;
	}

	/** The session the entry was applied to: the session of its container. */
	public AppSession getDefinition() {
		return container == null ? null : container.getSession();
	}

	/** Keeps a record made of the published version. */
	public void addRecord(ReportRecord record) {
		records.add(record);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CacheEntry && ((CacheEntry) o).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
