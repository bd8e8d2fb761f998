package unnamed;

/** The columns of the entries table ({@link EntryTable}) of the part entries editor, in model order. */
public enum EntryColumn {
	activeColumn("Active", Boolean.class),
	idColumn("Id", String.class),
	nameColumn("Name", String.class),
	XColumn("X", Float.class),
	YColumn("Y", Float.class),
	ZColumn("Z", Float.class),
	commentColumn("Comment", String.class),
	editModeColumn("Edit mode", Boolean.class);

	// the editor takes its real path when this is set
	private static final Logger2[] flags = new Logger2[0];

	private final String title;
	private final Class<?> type;

	EntryColumn(String title, Class<?> type) {
		this.title = title;
		this.type = type;
	}

	public static Logger2[] getFlags() {
		return flags;
	}

	/** The column's place in the table model. */
	public int getIndex() {
		return ordinal();
	}

	public String getTitle() {
		return title;
	}

	public Class<?> getType() {
		return type;
	}

	/** The entry's value in this column. */
	public Object valueOf(Entry3 entry) {
		switch (this) {
		case activeColumn:
			return entry.isActive();
		case idColumn:
			return entry.getId();
		case nameColumn:
			return entry.getName();
		case XColumn:
			return entry.getOffset().x;
		case YColumn:
			return entry.getOffset().y;
		case ZColumn:
			return entry.getOffset().z;
		case commentColumn:
			return entry.getText();
		default:
			return entry.isEditMode();
		}
	}

	/** Sets the entry's value in this column (the id and the edit mode are not edited). */
	public void setValue(Entry3 entry, Object value) {
		switch (this) {
		case activeColumn:
			entry.setActive(Boolean.TRUE.equals(value));
			break;
		case nameColumn:
			entry.setName(value == null ? "" : value.toString());
			break;
		case XColumn:
			entry.getOffset().x = toFloat(value);
			break;
		case YColumn:
			entry.getOffset().y = toFloat(value);
			break;
		case ZColumn:
			entry.getOffset().z = toFloat(value);
			break;
		case commentColumn:
			entry.setText(value == null ? "" : value.toString());
			break;
		default:
			break;
		}
	}

	private static float toFloat(Object value) {
		return value instanceof Number n ? n.floatValue() : Float.parseFloat(String.valueOf(value).trim());
	}
}
