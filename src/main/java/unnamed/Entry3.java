package unnamed;

// An option of a combo box: what it offers (none for the empty option) and the code it is stored under.
public class Entry3 {

	// numbers the entries (declared before EMPTY, which takes one)
	private static final java.util.concurrent.atomic.AtomicLong IDS = new java.util.concurrent.atomic.AtomicLong();

	private static final Entry3 EMPTY = new Entry3(null);

	private final Object content;

	private Entry3(Object content) {
		this.content = content;
	}

	/** An entry of an item (a part of it, or a track's info): a name, a text and an offset, all empty. */
	public Entry3() {
		this(null);
	}

	private String name = "";
	private String text = "";
	private final geom.Point3f offset = new geom.Point3f();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Where the entry sits in its item. */
	public geom.Point3f getOffset() {
		return offset;
	}

	// ---- as a row of the part entries editor (ItemEditorDialog): its id, whether it is used, whether it may be edited, where it comes from

	private String id = String.valueOf(IDS.incrementAndGet());
	private boolean active = true;
	private boolean editMode = true;
	private EntryType type = EntryType.USER_DEFINED;

	/** The id the entry keeps in its copies (see {@link Attachment#addEntry}). */
	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Whether the user may edit the entry. */
	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public EntryType getType() {
		return type;
	}

	public void setType(EntryType type) {
		this.type = type;
	}

	/** Takes the edited values of the other entry: name, text, offset and whether it is used. */
	public void copyFrom(Entry3 other) {
		name = other.name;
		text = other.text;
		offset.set(other.offset);
		active = other.active;
	}

	/** A copy of the entry, under the same id. */
	public Entry3 copy() {
		Entry3 copy = new Entry3(content);
		copy.copyFrom(this);
		copy.id = id;
		copy.editMode = editMode;
		copy.type = type;
		return copy;
	}

	public static Entry3 empty() {
		return EMPTY;
	}

	public static Entry3 of(Object content) {
		return new Entry3(content);
	}

	/** The stored code of the option: 0 for the empty one, else one fixed by the kind of its content. */
	public long getValue() {
		return content == null ? 0L : content.getClass().getName().hashCode();
	}

	@Override
	public String toString() {
		return content == null ? "" : content.getClass().getSimpleName();
	}
}
