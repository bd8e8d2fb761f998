package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/** An item of a project: a named thing with an id and its values, written to the project's data files. */
public class Item3 implements Selectable2 {

	/** How many items a project holds at most (a setting). */
	public static int capacity = 10000;

	protected String id;
	protected String name;
	protected final PropertyBag properties = new PropertyBag();

	public Item3(String id, String name) {
		this.id = id;
		this.name = name;
	}

	private static final java.util.concurrent.atomic.AtomicLong counter = new java.util.concurrent.atomic.AtomicLong();
	// the item's number in the running program (timeline tracks name their object by it)
	private final long gid = counter.incrementAndGet();

	public long getId() {
		return gid;
	}

	/** The id the item is stored under in the project's files. */
	public String getKey() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	/** The item's values as "key: value" lines. */
	public java.util.List<String> getDetailLines() {
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			lines.add(entry.getKey() + ": " + entry.getValue());
		}
		return lines;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(id);
		out.writeUTF(name);
		out.writeInt(properties.size());
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			out.writeUTF(String.valueOf(entry.getKey()));
			out.writeUTF(String.valueOf(entry.getValue()));
		}
	}

	@Override
	public String toString() {
		return name;
	}

	// the item's placement in the world; its resting placement is kept in its values under "matrix"
	private final c.s matrix = identityMatrix();

	private static c.s identityMatrix() {
		c.s m = new c.s();
		m.setIdentity();
		return m;
	}

	/** The item's label in lists: its name. */
	public String getLabel() {
		return name;
	}

	/** The item as the parent picker lists it ({@link ItemPickerFrame}): its label. */
	public String getLayer() {
		return getLabel();
	}

	/** The item's placement in the world. */
	public c.s getMatrix() {
		return matrix;
	}

	public geom.Matrix42 getTransform() {
		return matrix;
	}

	public geom.Matrix42 getWorldTransform() {
		return matrix;
	}

	/** The item's state as a timeline track keeps it: its placement under "matrix". */
	public PropertyBag getState() {
		PropertyBag state = new PropertyBag();
		state.put("matrix", new geom.Matrix42(matrix));
		return state;
	}

	/**
	 * Places the item by a timeline track's transform: the transform, or (relative) the item's placement
	 * moved by it. Returns the placement.
	 */
	public c.s computeTransform(c.r transform, PropertyBag pose, boolean relative, boolean notify, boolean view,
			boolean children) {
		if (relative) {
			matrix.mul(new c.s(transform));
		} else {
			matrix.set(new c.s(transform));
		}
		return new c.s(matrix);
	}

	/** The item's placement moved by the translation. */
	public c.s computePose(c.w translation) {
		c.s pose = new c.s(matrix);
		pose.m03 += (float) translation.x;
		pose.m13 += (float) translation.y;
		pose.m23 += (float) translation.z;
		return pose;
	}

	/** The point of the item's frame in the world. */
	public c.w computeTranslation(c.w position) {
		c.w world = new c.w(position.x, position.y, position.z);
		new c.r(matrix).transform(world);
		return world;
	}

	/**
	 * Places the item by the transform: on its resting placement (its values' "matrix", when given) when
	 * reset, else as the transform alone.
	 */
	public void applyTransform(geom.Matrix4 transform, PropertyBag values, boolean reset, boolean notify,
			boolean view, boolean children) {
		geom.Matrix42 placed = new geom.Matrix42(transform);
		if (reset && values != null && values.get("matrix") instanceof geom.Matrix42 rest) {
			placed.mul(rest);
		}
		matrix.set(placed);
	}

	// a mark of the item (e.g. its outline was textured)
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** The item's menu: how the views show it, for a drawable item; else the entry that shows it. */
	@Override
	public java.util.List<MenuEntry> buildMenuItems(Object source) {
		java.util.List<MenuEntry> entries = new java.util.ArrayList<>();
		if (this instanceof Drawable drawable) {
			ElementActionMenu.buildEntries(entries, drawable, source, null);
		} else if (this instanceof Attachment attachment && AppContext3.getInstance() != null) {
			entries.add(new SimpleMenuEntry(new Messages("Show"), false, (String) null,
					() -> AppContext3.getInstance().open(attachment)));
			// the part's entries editor (a modal dialog over the active window)
			entries.add(new SimpleMenuEntry(new Messages("Edit entries"), false, (String) null,
					() -> new ItemEditorDialog(attachment,
							java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()).setVisible(true)));
		}
		return entries;
	}

	/** The item's title (dialogs name it by it): its name. */
	public String getTitle() {
		return name;
	}

	/** The item's resting pose: its values' "matrix" (saved by {@link #apply}), as a state; empty when none was saved. */
	public PropertyBag getPose() {
		PropertyBag pose = new PropertyBag();
		if (properties.get("matrix") != null) {
			pose.put("matrix", properties.get("matrix"));
		}
		return pose;
	}

	/** The box the item's points lie in; a plain item has none, so its box is empty. */
	public Bounds2 getBounds() {
		return new Bounds2();
	}

	/** The item's state now, to place it back later ({@link #apply}). */
	public PropertyBag snapshot() {
		return getState();
	}

	/** Where the item stands in the world: the translation of its placement. */
	public geom.Vector32 getPosition() {
		return new geom.Vector32(matrix.m03, matrix.m13, matrix.m23);
	}

	/**
	 * Places the item by the transform on a state taken before ({@link #snapshot()}), as
	 * {@link #applyTransform}; with save the placement becomes the item's resting one in its values.
	 */
	public void apply(geom.Matrix4 transform, PropertyBag state, boolean reset, boolean notify, boolean view,
			boolean save) {
		applyTransform(transform, state, reset, notify, view, false);
		if (save) {
			properties.put("matrix", new geom.Matrix42(matrix));
		}
	}

	// ---- the point editor's (PointEditorFrame) names of these members

	/** {@link #getLabel()}. */
	public String L() {
		return getLabel();
	}

	/** {@link #snapshot()}. */
	public PropertyBag b() {
		return snapshot();
	}

	/** {@link #getTransform()}. */
	public geom.Matrix42 a() {
		return getTransform();
	}

	/** {@link #getWorldTransform()}. */
	public geom.Matrix42 e() {
		return getWorldTransform();
	}

	/** Sets the point to where the item stands ({@link #getPosition()}) and returns it. */
	public geom.Vector32 a(geom.Vector32 position) {
		position.set(getPosition());
		return position;
	}

	/** {@link #apply}. */
	public void a(geom.Matrix4 transform, PropertyBag state, boolean reset, boolean notify, boolean view, boolean save) {
		apply(transform, state, reset, notify, view, save);
	}
}
