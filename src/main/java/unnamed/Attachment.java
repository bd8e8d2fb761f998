package unnamed;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.DeflaterOutputStream;

import javax.swing.SwingUtilities;

import geom.Matrix4;

/**
 * A model attached to a project (a part of the building): its names, its values, the colour and
 * transparency it is drawn with, and the file it was loaded from. Views hear its changes.
 */
public class Attachment extends Item3 implements PickTarget, Registration {

	/** The model's display settings. */
	public static class Settings {
		private Color defaultColor = Color.LIGHT_GRAY;

		public Color getDefaultColor() {
			return defaultColor;
		}

		public void setDefaultColor(Color defaultColor) {
			this.defaultColor = defaultColor;
		}
	}

	private Bounds2 bounds;

	/** The configured part types, in order, the value each gives its parts ("-" for none), and the first type. */
	public static String[] names;
	public static String[] nameValues;
	public static String defaultName;
	/** Whether the views write the position of each part next to it. */
	public static boolean showPositions;

	private String description = "";
	private String displayName;
	private String group = "";
	private Path source;
	private final Settings settings = new Settings();
	private Color color = settings.getDefaultColor();
	private float alpha = 1f;
	private Color appearance = color;
	private boolean visible = true;
	private final List<Consumer<ChangeType>> listeners = new ArrayList<>();
	// the corners of the model's triangles (x, y, z of each) as its file places them; null for none
	private float[] mesh;

	public Attachment(String id, String name) {
		super(id, name);
		this.displayName = name;
	}

	public Settings getSettings() {
		return settings;
	}

	/** The name the part is shown under: {@link #getDisplayName()}. */
	public String getLabel() {
		return getDisplayName();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Path getSource() {
		return source;
	}

	public void setSource(Path source) {
		this.source = source;
	}

	/** The part's type: its group, or the first configured type when it has none. */
	public String getTypeName() {
		return group.isEmpty() ? defaultName : group;
	}

	/** The name an unnamed part gets from its place in a list. */
	public static String defaultName(int index) {
		return "Part " + (index + 1);
	}

	/** The columns of the part's line in an exported header file. */
	public String[] getColumns() {
		return new String[] { "id", "name", "description", "group" };
	}

	public boolean hasHeader() {
		return true;
	}

	/** Whether the part has values to export in a data file. */
	public boolean hasData() {
		return !properties.isEmpty();
	}

	/** Writes the part's line of the header file, under {@link #getColumns()}. */
	public void writeHeader(BufferedWriter writer) throws IOException {
		writer.write(String.join("\t", id, name, CollectionUtils.sanitize(description), group));
		writer.write("\n");
	}

	/** Writes one line per value: the part's id, the key and the value. */
	public void writeData(BufferedWriter writer) throws IOException {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			writer.write(id + "\t" + entry.getKey() + "\t" + CollectionUtils.sanitize(String.valueOf(entry.getValue())));
			writer.write("\n");
		}
	}

	/** Writes the part's line of the model file: its name, its file and where the matrix places it (row by row). */
	public void writeModel(ModelWriter writer, Matrix4 matrix) throws IOException {
		StringBuilder line = new StringBuilder(name).append('\t').append(source == null ? "" : source.toString());
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				line.append('\t').append(matrix.getElement(row, column));
			}
		}
		writer.write(line.toString());
		writer.write("\n");
	}

	public String getProperty(String key) {
		Object value = properties.get(key);
		return value == null ? null : value.toString();
	}

	/** The value the part's type gives it; infinite when its type gives none. */
	public double getValue() {
		String type = getTypeName();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equalsIgnoreCase(type)) {
				Double value = LengthUnit.parse(nameValues[i]);
				if (value != null) {
					return value;
				}
			}
		}
		return Double.POSITIVE_INFINITY;
	}

	public Object getValue(String key) {
		return properties.get(key);
	}

	public void setValue(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	public void setAttribute(String key, Object value, boolean notify) {
		setValue(key, value, notify);
	}

	public boolean isVisible() {
		return visible;
	}

	/** Whether a pick in the view may hit the part: a part that is shown takes picks. */
	public boolean accepts(Flags view) {
		return isVisible();
	}

	/** Whether a pick may choose the part as its target: a part that is shown. */
	public boolean isPickable() {
		return isVisible();
	}

	/** How far (scene units) a hit on the part may lie behind the view's own pick and still count; the part adds none. */
	public double getMargin(double margin) {
		return margin;
	}

	/** Moves the pick's point to a point of the part near it (sets its snap point); true when it snapped. A plain part has no points to snap to. */
	public boolean snap(PickOutcome outcome) {
		return false;
	}

	/** The box the part's points lie in; a plain part has no points, so its box is empty. */
	public Bounds2 getBounds() {
		return bounds == null ? new Bounds2() : bounds;
	}

	/** The part's own bounds (those of its faces, read with it); null: a part without volume. */
	public void setBounds(Bounds2 bounds) {
		this.bounds = bounds;
	}

	/** Whether the point lies inside the part; a plain part has no volume. */
	public boolean contains(geom.Vector31 point) {
		return false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Color getColor() {
		return color;
	}

	public float getAlpha() {
		return alpha;
	}

	/** The colour the model is drawn with: its colour with its transparency, as of the last rebuild. */
	public Color getAppearance() {
		return appearance;
	}

	/** Colours the model; as default, the colour it returns to after a highlight. */
	public void applyColor(Color color, boolean asDefault, boolean rebuild) {
		this.color = color;
		if (asDefault) {
			settings.setDefaultColor(color);
		}
		if (rebuild) {
			rebuild();
		}
	}

	public void applyAlpha(float alpha, boolean rebuild) {
		this.alpha = alpha;
		if (rebuild) {
			rebuild();
		}
	}

	/** The corners of the model's faces as triangles (x, y, z of each), in its file's coordinates; null for none. */
	public float[] getMesh() {
		return mesh;
	}

	public void setMesh(float[] mesh) {
		this.mesh = mesh;
	}

	/** Places the model as {@link Item3#computeTransform}; with notify, its listeners hear it (the views draw it there). */
	@Override
	public c.s computeTransform(c.r transform, PropertyBag pose, boolean relative, boolean notify, boolean view,
			boolean children) {
		c.s placed = super.computeTransform(transform, pose, relative, notify, view, children);
		if (notify)
			notifyChange(ChangeType.MATRIX_MODIFIED, false);
		return placed;
	}

	/** Places the model as {@link Item3#applyTransform}; with notify, its listeners hear it. */
	@Override
	public void applyTransform(Matrix4 transform, PropertyBag values, boolean reset, boolean notify, boolean view,
			boolean children) {
		super.applyTransform(transform, values, reset, notify, view, children);
		if (notify)
			notifyChange(ChangeType.MATRIX_MODIFIED, false);
	}

	/** Readies a freshly loaded model: its appearance from its colour and transparency. */
	public void initialize() {
		rebuild();
	}

	public void rebuild() {
		appearance = new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(alpha * 255));
	}

	public void addChangeListener(Consumer<ChangeType> listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(Consumer<ChangeType> listener) {
		listeners.remove(listener);
	}

	/** Tells the views what changed: now, or later on the event thread. */
	public void notifyChange(ChangeType type, boolean later) {
		if (later) {
			SwingUtilities.invokeLater(() -> notifyChange(type, false));
			return;
		}
		for (Consumer<ChangeType> listener : new ArrayList<>(listeners)) {
			listener.accept(type);
		}
	}

	/** Writes the model for {@link Loader#read}: under the context's key and group, its values packed when asked. */
	public void save(SaveContext ctx) throws IOException {
		DataOutputStream out = ctx.getStream();
		out.writeUTF(ctx.getKey() != null ? ctx.getKey() : id);
		out.writeUTF(ctx.getGroup() != null ? ctx.getGroup() : group);
		out.writeUTF(name);
		out.writeUTF(displayName);
		out.writeUTF(description);
		PropertyBag values = new PropertyBag(properties);
		if (ctx.getOverrides() != null) {
			values.putAll(ctx.getOverrides());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream data = new DataOutputStream(ctx.getFlag() ? new DeflaterOutputStream(bytes) : bytes)) {
			data.writeInt(values.size());
			for (Map.Entry<Object, Object> entry : values.entrySet()) {
				data.writeUTF(String.valueOf(entry.getKey()));
				data.writeUTF(String.valueOf(entry.getValue()));
			}
		}
		out.writeBoolean(ctx.getFlag());
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
		Path file = source;
		if (file != null && ctx.getPath() != null && file.isAbsolute() == ctx.getPath().isAbsolute()) {
			file = ctx.getPath().relativize(file);
		}
		out.writeUTF(file == null ? "" : file.toString());
		out.writeInt(settings.getDefaultColor().getRGB());
		out.writeFloat(alpha);
	}

	// the creation tool (its item case) the item was made with; 0 for none
	private int itemCase;

	public int getItemCase() {
		return itemCase;
	}

	public void setItemCase(int itemCase) {
		this.itemCase = itemCase;
	}

	private boolean locked;

	// the part's entries: its materials, each a name, a text and an offset in the part
	private final java.util.List<Entry3> entries = new java.util.ArrayList<>();

	public java.util.List<Entry3> getEntries() {
		return entries;
	}

	// ---- the entries as the entries editor (ItemEditorDialog) edits them

	private Entry3 selection;
	private int userCount;
	private boolean modified;

	public Entry3 getEntry(int index) {
		return entries.get(index);
	}

	/** Adds the entry, in place of the one with its id when there is one. */
	public void addEntry(Entry3 entry) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getId().equals(entry.getId())) {
				entries.set(i, entry);
				return;
			}
		}
		entries.add(entry);
	}

	/** How many of the entries are the part's defaults (they come first). */
	public int getDefaultCount() {
		int count = 0;
		while (count < entries.size() && entries.get(count).getType() == EntryType.DEFAULT) {
			count++;
		}
		return count;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	/** Whether the entries may be changed: the part is not locked. */
	public boolean isEditable() {
		return !isLocked();
	}

	/** Whether the row's entry may be edited now: enabled, or read only on a locked part (none for no row). */
	public ActionState getState(int row) {
		if (row < 0) {
			return ActionState.DISABLED;
		}
		return isEditable() ? ActionState.ENABLED : ActionState.READ_ONLY;
	}

	/** The chosen entry; null when none is. (Not getSelection: a scene object's selection is its selected vertex.) */
	public Entry3 getEntrySelection() {
		return selection;
	}

	/** Chooses the entry of the data's id (none for null); with notify the views hear of it. */
	public void setData(Entry3 data, boolean notify) {
		selection = null;
		for (Entry3 entry : entries) {
			if (data != null && entry.getId().equals(data.getId())) {
				selection = entry;
			}
		}
		if (notify) {
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	// the text the map writes beside the part, and the category it is listed under
	private String text = "";
	private String category = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/** A hidden part is not drawn: {@link #isVisible()} turned round. */
	public boolean isHidden() {
		return !isVisible();
	}

	/** Whether the part may not be changed. */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Locks the part while a timeline track plays it. */
	public void lockAttachment() {
		setLocked(true);
	}

	public void releaseAttachment() {
		setLocked(false);
	}

	/**
	 * Renders the part for a rendering task: builds its appearance again and adds its share (percent) to
	 * the task's progress.
	 */
	public void render(float factor, double from, double to, Task task, float share, boolean last) {
		rebuild();
		if (task != null)
			task.setPercentage(Math.min(100, Math.round(task.getPercentage() + share)));
	}

	// ---- item members the fits and tools use (SketchFitter, ChainEvaluator)

	private static final java.util.concurrent.atomic.AtomicLong UIDS = new java.util.concurrent.atomic.AtomicLong();
	private final long uid = UIDS.incrementAndGet();
	private java.util.Date created;

	/** A number no other item of this run has. */
	public long getUid() {
		return uid;
	}

	public java.util.Date getCreated() {
		return created;
	}

	public void setCreated(java.util.Date created) {
		this.created = created;
	}

	/** Names the part as it is shown; the views hear of it when notify is set. */
	public void setLabel(String label, boolean notify) {
		setDisplayName(label);
		if (notify) {
			notifyChange(ChangeType.NAME_MODIFIED, false);
		}
	}

	public void setName(String name, boolean notify) {
		setName(name);
		if (notify) {
			notifyChange(ChangeType.NAME_MODIFIED, false);
		}
	}

	/** {@link #setValue}: a value of the part under its key. */
	public void setProperty(String key, Object value, boolean notify) {
		setValue(key, value, notify);
	}

	/** A copy of the part's bounds (see {@link #getBounds()}), to work on. */
	public Bounds2 bounds() {
		return new Bounds2(getBounds());
	}

	/** What the part's shape is built from; a plain part has none (null). */
	public Object geometry() {
		return null;
	}

	/** Whether the part may be shown and selected: it has a name. */
	public boolean isValid() {
		return getName() != null;
	}

	/** The part this one belongs to (its parent part); null for a part on its own. */
	public Attachment getSecondary() {
		return null;
	}

	// when the part was last looked at in a browser, whether it is marked as new there, and how often it was used
	private java.util.Date timestamp;
	private boolean marked;
	private int useCount;

	public java.util.Date getTimestamp() {
		return timestamp;
	}

	/** Sets when the part was last looked at; with notify its listeners hear of it. */
	public void setTimestamp(java.util.Date timestamp, boolean notify) {
		this.timestamp = timestamp;
		if (notify)
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	/** Where the part is placed (a project's frame, a coordinate frame); a plain part is placed in none. */
	public Placement getFrame() {
		return null;
	}

	// ---- the shape of a scene item (the patches draw and pick theirs through these)

	// whether the shape is a closed solid (its inside counts for picks), and the style it is drawn in
	protected boolean solidShape;
	protected String shapeStyle = "";

	public void setSolid(boolean solid) {
		this.solidShape = solid;
	}

	/** The style the shape is drawn in; with rebuild its drawing is made again. */
	public void setStyle(String style, boolean rebuild) {
		this.shapeStyle = style;
		if (rebuild)
			rebuild();
	}

	/** {@link #applyColor}. */
	public void setColor(Color color, boolean asDefault, boolean rebuild) {
		applyColor(color, asDefault, rebuild);
	}

	/** The distance of the point from the shape; a plain part has no shape (infinite). */
	public double distanceTo(double x, double y, double z) {
		return Double.POSITIVE_INFINITY;
	}

	/** Where the ray from the point along the direction meets the shape; null when it misses (a plain part has no shape). */
	public Hit intersect(geom.Vector32 point, geom.Vector3 direction) {
		return null;
	}

	/** The shape's node for the view, built for the owner (the item it is drawn for); a plain part's is empty. */
	public BuiltShape build(Constraint view, Attachment owner) {
		return new BuiltShape(new ShapeNode());
	}

	/** {@link #build}. */
	public BuiltShape render(Constraint view, Attachment owner) {
		return build(view, owner);
	}

	/** Ends an edit of the part: its drawing is brought up to date. */
	public void commit() {
		rebuild();
	}

	private Drawable drawable;

	/** The part as the views draw it: a drawable of its name, centred on its bounds. */
	public synchronized Drawable getDrawable() {
		if (drawable == null) {
			drawable = new Drawable() {
				@Override
				public String getName() {
					return Attachment.this.getName();
				}

				@Override
				public geom.Vector32 getCenter() {
					Bounds2 bounds = Attachment.this.getBounds();
					return Bounds2.isUsable(bounds) ? bounds.getMidpoint() : new geom.Vector32();
				}

				// a scene item is moved along an axis (the editing aids' nudges): its transform, then its drawing
				@Override
				public boolean canTransform(TransformMode mode, Constraint frame) {
					return mode == TransformMode.TRANSLATE && Attachment.this instanceof SceneObject item && !item.isLocked();
				}

				@Override
				public void transform(TransformMode mode, geom.Vector3 axis, double amount) {
					if (!canTransform(mode, null))
						return;
					SceneObject item = (SceneObject) Attachment.this;
					geom.Matrix42 m = item.getTransformCopy();
					m.m03 += axis.x * amount;
					m.m13 += axis.y * amount;
					m.m23 += axis.z * amount;
					item.setTransform(m);
					notifyChange(ChangeType.RECALCULATE_SHAPE, false);
				}

				@Override
				public void appendReportLines(java.util.List<String> lines, int depth, Drawable root,
						java.util.ArrayList<java.awt.Color> colors, geom.Matrix4 matrix) {
					lines.add("  ".repeat(depth) + getName());
				}

				@Override
				public void appendSummaryLines(java.util.List<String> lines, int depth, Drawable root,
						geom.Matrix4 matrix, String indent, boolean all, boolean summary) {
					lines.add(indent.repeat(depth) + getName());
				}
			};
		}
		return drawable;
	}
}
