package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A record of the schedule: an activity, the business (group) owning activities, a week, an event,
 * a module or a resource. Its values are shown in the planner's tables by column name.
 */
public class EntryRecord implements Taggable, Selectable2 {

	/** The column names a record answers in {@link #getProperty(String, String...)}. */
	public static final String KEY = "key", NAME = "name", KIND = "kind", OWNER = "owner", START = "start",
			END = "end", DURATION = "duration", STATUS = "status", MODELS = "models";

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	protected String key;
	protected String name;
	protected ItemKind kind;
	protected EntryRecord owner;
	protected Date start;
	protected Date end;
	protected boolean visible = true;

	public EntryRecord() {
		this(ItemKind.BUSINESS, "", "");
	}

	public EntryRecord(ItemKind kind, String key, String name) {
		this.kind = kind;
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ItemKind getKind() {
		return kind;
	}

	public EntryRecord getOwner() {
		return owner;
	}

	public void setOwner(EntryRecord owner) {
		this.owner = owner;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public void setPeriod(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** The record's context menu: shows or hides it. */
	@Override
	public java.util.List<MenuEntry> buildMenuItems(Object source) {
		java.util.List<MenuEntry> entries = new java.util.ArrayList<>();
		entries.add(MenuItemFactory2.createItem("Visible", "", visible, true, () -> setVisible(!visible)));
		return entries;
	}

	/** Whether the record's period holds the time; false for records without one. */
	public boolean isRunningAt(Date time) {
		return start != null && end != null && !time.before(start) && time.before(end);
	}

	@Override
	public Object getProperty(String key, String... params) {
		String column = params.length > 0 ? params[0] : key;
		switch (column) {
		case KEY:
			return this.key;
		case NAME:
			return name;
		case KIND:
			return kind.name().toLowerCase();
		case OWNER:
			return owner == null ? "" : owner.getName();
		case START:
			return start == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(start);
		case END:
			return end == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(end);
		case DURATION:
			return start == null || end == null ? "" : (end.getTime() - start.getTime()) / 3_600_000L + " h";
		default:
			return null;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(kind.name());
		out.writeUTF(key);
		out.writeUTF(name);
		out.writeUTF(owner == null ? "" : owner.getKey());
		out.writeLong(start == null ? -1 : start.getTime());
		out.writeLong(end == null ? -1 : end.getTime());
		out.writeBoolean(visible);
	}

	/** Reads a record written by {@link #write}; the owner is given by key, to be looked up by the caller. */
	public static EntryRecord read(DataInputStream in, StringBuilder ownerKey) throws IOException {
		ItemKind kind = ItemKind.valueOf(in.readUTF());
		String key = in.readUTF();
		String name = in.readUTF();
		EntryRecord record = kind == ItemKind.ACTIVITY ? new Activity(key, name) : new EntryRecord(kind, key, name);
		ownerKey.append(in.readUTF());
		long start = in.readLong();
		long end = in.readLong();
		record.setPeriod(start < 0 ? null : new Date(start), end < 0 ? null : new Date(end));
		record.setVisible(in.readBoolean());
		return record;
	}

	@Override
	public String toString() {
		return name;
	}
}
