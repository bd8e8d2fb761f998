package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import geom.Matrix4;

/** A group of the scene: the sessions below it and the items (attachments, lines, ...) it holds. */
public class AppSession extends Item3 implements Drawable, DetailModel {

	/** Where a session stands in the tree of sessions: the names from the top down to it. */
	public static class Reference {
		private final List<String> names;

		Reference(List<String> names) {
			this.names = names;
		}

		/** The names below the other reference, joined by "/"; the whole path when this one is not below it. */
		public String relativeTo(Reference other) {
			int start = 0;
			// Only a prefix of whole names counts. Against a/b, a/b/c gives "c" and a/bc gives
			// "a/bc"; a null other gives the whole path.
			if (other != null && names.size() >= other.names.size()
					&& names.subList(0, other.names.size()).equals(other.names)) {
				start = other.names.size();
			}
			return String.join("/", names.subList(start, names.size()));
		}
	}

	private final DialogRegistry registry;
	private AppSession parent;
	private final List<Object> children = new ArrayList<>();

	public AppSession(DialogRegistry registry) {
		super(null, null);
		this.registry = registry;
	}

	private long id;
	private boolean locked;
	private Container2 container;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** Whether the session is locked: its items may not be changed. */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** The container of the session's items in the project's tree, made on first use. */
	/** The container the session opened with: {@link #getContainer()}. */
	public Container2 getResult() {
		return getContainer();
	}

	/**
	 * Synchronized so that threads asking at the same time get one container. It takes the
	 * session's name at that moment.
	 */
	public synchronized Container2 getContainer() {
		if (container == null) {
			container = new Container2(name == null ? "" : name, this);
		}
		return container;
	}

	/** Tells the listeners of the session's container that its contents changed. */
	public void flush() {
		Container2 target = getContainer();
		// False fires the event now rather than later (see fireChange).
		target.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, target, false);
	}

	private Color color = Color.GRAY;

	/** The colour the session is marked with in lists. */
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setFileName(String name, boolean notify) {
		this.name = name;
	}

	/** Puts the session below this one. */
	public void attachSession(AppSession session, boolean notify) {
		session.parent = this;
		children.add(session);
	}

	/** {@link #attachSession}, quietly. */
	public void addSession(AppSession session) {
		attachSession(session, false);
	}

	// what an import tells of the session: when, from where, its class and the matrix text
	private java.util.Date importDate, modifiedDate;
	private String externalPath;
	private ClassType classType;
	private final Attributes attributes = new Attributes();

	/** The texts an import keeps with a session. */
	public static class Attributes {
		private String transformText;

		public String getTransformText() {
			return transformText;
		}

		public void setTransformText(String transformText) {
			this.transformText = transformText;
		}
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public java.util.Date getImportDate() {
		return importDate;
	}

	public void setImportDate(java.util.Date importDate) {
		this.importDate = importDate;
	}

	public java.util.Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(java.util.Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getExternalPath() {
		return externalPath;
	}

	public void setExternalPath(String externalPath, boolean notify) {
		this.externalPath = externalPath;
	}

	public ClassType getClassType() {
		return classType;
	}

	public void setClassType(ClassType classType, boolean notify) {
		this.classType = classType;
	}

	public void addItem(Object item) {
		children.add(item);
	}

	/** Takes the item (or session) out of this session, or of the sessions below it; whether it was there. */
	public boolean removeItem(Object item) {
		// Only the first occurrence is removed. This level is searched before the sessions below,
		// depth first.
		if (children.remove(item)) {
			return true;
		}
		for (Object child : children) {
			// Stops at the first session below that held the item.
			if (child instanceof AppSession session && session.removeItem(item)) {
				return true;
			}
		}
		return false;
	}

	/** How many attachments the session holds, with those of the sessions below it. */
	public int getCount() {
		// Counts over the whole subtree, building a new list on each call.
		return attachmentsOf(this).size();
	}

	/** The first attachment the session holds; null for none. */
	public Attachment getAttachment() {
		List<Attachment> attachments = attachmentsOf(this);
		return attachments.isEmpty() ? null : attachments.get(0);
	}

	public void forEachChild(Consumer<Object> action) {
		children.forEach(action);
	}

	/** Runs the action on every item of the session and of the sessions below it (not on the sessions). */
	public void forEachItem(Consumer<Object> action) {
		for (Object child : children) {
			if (child instanceof AppSession session) {
				session.forEachItem(action);
			} else {
				action.accept(child);
			}
		}
	}

	/** The session's container, whose events the views hear: {@link #getContainer()}. */
	public Container2 getModel() {
		return getContainer();
	}

	/** Runs the action for each attachment right below this session. */
	public void forEachAttachment(Consumer<Attachment> action) {
		for (Object child : children) {
			if (child instanceof Attachment) {
				action.accept((Attachment) child);
			}
		}
	}

	/** Runs the action for each session right below this one. */
	public void forEachSession(Consumer<AppSession> action) {
		for (Object child : children) {
			if (child instanceof AppSession) {
				action.accept((AppSession) child);
			}
		}
	}

	public Reference getReference() {
		List<String> names = new ArrayList<>();
		for (AppSession session = this; session != null; session = session.parent) {
			// Inserted at 0 so the names run from the top down; a null name stays in as an
			// element.
			names.add(0, session.name);
		}
		return new Reference(names);
	}

	/** What the names of the drawable's elements begin with: the session's path, with parents the whole path. */
	public String namePrefix(Drawable drawable, boolean parents) {
		// Without parents, or at the top, only the own name is used. For b below a this gives
		// "b/", and with parents "a/b/".
		if (!parents || parent == null) {
			return name + "/";
		}
		return getReference().relativeTo(null) + "/";
	}

	/** The attachments held by the drawable and the sessions below it; none for other drawables. */
	public static List<Attachment> attachmentsOf(Drawable drawable) {
		// Null and other drawables give an empty, unmodifiable list.
		if (!(drawable instanceof AppSession)) {
			return Collections.emptyList();
		}
		List<Attachment> result = new ArrayList<>();
		for (Object child : ((AppSession) drawable).children) {
			if (child instanceof Attachment) {
				result.add((Attachment) child);
			} else if (child instanceof AppSession) {
				// Depth first: attachments keep child order, and a sub-session's attachments come
				// where it stands.
				result.addAll(attachmentsOf((AppSession) child));
			}
		}
		return result;
	}

	@Override
	public void appendReportLines(List<String> lines, int depth, Drawable root, ArrayList<Color> colors, Matrix4 matrix) {
		String indent = "\t".repeat(depth + 1);
		for (Object child : children) {
			if (child instanceof Attachment) {
				Attachment attachment = (Attachment) child;
				// A null in colors lists attachments of every colour.
				if (colors.contains(null) || colors.contains(attachment.getColor())) {
					lines.add(indent + attachment.getName());
				}
			} else if (child instanceof Drawable) {
				Drawable drawable = (Drawable) child;
				// Any other drawable, sessions included, is listed by name and then one level
				// deeper.
				lines.add(indent + drawable.getName());
				drawable.appendReportLines(lines, depth + 1, root, colors, matrix);
			}
		}
	}

	@Override
	public void appendSummaryLines(List<String> lines, int depth, Drawable root, Matrix4 matrix, String indent,
			boolean all, boolean summary) {
		String prefix = indent.repeat(depth + 1);
		for (Object child : children) {
			if (child instanceof Attachment) {
				Attachment attachment = (Attachment) child;
				if (all || attachment.isVisible()) {
					// The description follows a tab, except in summaries or when it is empty.
					lines.add(prefix + attachment.getName()
							+ (summary || attachment.getDescription().isEmpty() ? "" : "\t" + attachment.getDescription()));
				}
			} else if (child instanceof Polyline) {
				Polyline polyline = (Polyline) child;
				if (all || polyline.isVisible()) {
					lines.add(prefix + polyline.getName());
				}
			} else if (child instanceof Drawable) {
				Drawable drawable = (Drawable) child;
				lines.add(prefix + drawable.getName());
				drawable.appendSummaryLines(lines, depth + 1, root, matrix, indent, all, summary);
			}
		}
	}

	// ---- where the session's items are drawn (the files loaded at the start show in the map and the 3D views)

	private final java.util.Set<DrawProperty> drawn = java.util.EnumSet.noneOf(DrawProperty.class);

	/** Whether the session holds files loaded at the start. */
	public boolean hasAutoload() {
		// Any child counts here, items and sessions alike.
		return !children.isEmpty();
	}

	public boolean canDraw3D() {
		return drawn.contains(DrawProperty.DRAWN_IN_3D);
	}

	public boolean canDrawMap() {
		return drawn.contains(DrawProperty.DRAWN_IN_MAP);
	}

	/** Whether the session's items are drawn in the view (the map, or a 3D view). */
	public boolean isDrawn(Flags view) {
		// The map is the Workspace view; every other view counts as 3D.
		return view instanceof Workspace ? canDrawMap() : canDraw3D();
	}

	public void setDrawn(DrawProperty where, boolean shown, boolean refresh) {
		if (shown)
			drawn.add(where);
		else
			drawn.remove(where);
		// Without a registry the flag still changes, but no view is refreshed.
		if (refresh && registry != null)
			registry.dispatch(Flags::scheduleRefresh, true);
	}

	// the frame the session's items are placed in; the environment's main view when none is set
	private Frame2 frame;

	public Frame2 getFrame() {
		// The main view is used only when a registry is set; otherwise the result is null.
		return frame != null ? frame : registry != null ? registry.getMainView() : null;
	}

	public void setFrame(Frame2 frame) {
		this.frame = frame;
	}

	// ---- the session as a published version: its file's values, status, group and history

	private final SessionSettings settings = new SessionSettings(this);
	private final Metadata metadata = new Metadata();
	private final List<String> history = new ArrayList<>();
	private ItemEditor editor;
	private String statusMessage = "";
	private Status status = Status.SUCCESS;

	/** A session read from the file into the container: below the container's session, holding what the file lists. */
	public static AppSession create(Container2 container, String filePath) {
		// A null container, or one without a session, gives a session with no registry and no
		// parent.
		AppSession parent = container == null ? null : container.getSession();
		AppSession session = new AppSession(parent == null ? null : parent.registry);
		java.nio.file.Path file = java.nio.file.Paths.get(filePath);
		// filePath must name a file, not a root, since a root has no file name.
		session.setFileName(file.getFileName().toString(), false);
		// The path is kept even for a missing file, so isSaveEnabled can still look at it.
		session.properties.put(PropertyKey.FILE_PATH.name(), filePath);
		// A missing or non-regular file gives a FAIL session that is not attached to the parent.
		if (!java.nio.file.Files.isRegularFile(file)) {
			session.status = Status.FAIL;
			return session;
		}
		for (String item : ArchiveWriter.readItems(file)) {
			// Each attachment is named "session/item", e.g. "a.zip/b.txt".
			Attachment attachment = new Attachment(session.getName() + "/" + item, item);
			session.addItem(attachment);
			session.getContainer().insert(attachment, null, null, false, -1, null);
		}
		if (parent != null)
			parent.attachSession(session, true);
		return session;
	}

	/** The session of the name: the root or one below it; null when none (or no root). */
	public static AppSession find(AppSession root, String name) {
		// Depth first: the root is tried before its children, and the first match wins when names
		// repeat.
		if (root == null || name == null)
			return null;
		if (name.equals(root.getName()))
			return root;
		for (Object child : root.children) {
			if (child instanceof AppSession session) {
				AppSession found = find(session, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The session's group and size. */
	public SessionSettings getSettings() {
		return settings;
	}

	/** The process (fixed group) the session belongs to: {@link #getSettings()}. */
	public SessionSettings getProcess() {
		return settings;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	/** How many attachments the session holds, with those below it. */
	public long getSize() {
		return getCount();
	}

	/** The editor whose items the session holds; null for none. */
	public ItemEditor getEditor() {
		return editor;
	}

	public void setEditor(ItemEditor editor) {
		this.editor = editor;
	}

	/** What puts a session read again in place of this one's items. */
	public ContainerImporter getImporter() {
		return new ContainerImporter();
	}

	/** How reading the session went. */
	public Status getStatus() {
		return status;
	}

	/** The status text the session shows, in the group (of the tree) it is shown in. */
	public void setStatus(String message, Element3 tree, String group) {
		this.statusMessage = message;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/** Tells the views that the session changed. */
	public void fireChange(ChangeType type, boolean later) {
		getContainer().getEvents().fire(type, getContainer(), later);
	}

	public Object getAttribute(String key) {
		return properties.get(key);
	}

	public void put(String key, String value, boolean notify) {
		properties.put(key, value);
	}

	/** The value of the session's property; null when it has none. */
	public String getProperty(PropertyKey key) {
		Object value = properties.get(key.name());
		return value == null ? null : value.toString();
	}

	/** The value of the session's property: {@link #getProperty}. */
	public String getValue(PropertyKey key) {
		return getProperty(key);
	}

	/** The revision of the session's file; "" when it has none. */
	public String getRevision() {
		String revision = getProperty(PropertyKey.REVISION);
		// Empty rather than null when no revision is set.
		return revision == null ? "" : revision;
	}

	/** The title the session's versions are named after: its name. */
	public String getBaseTitle() {
		return getName() == null ? "" : getName();
	}

	/** The type of the session's contents: the name of the fixed group it belongs to; null for none. */
	public String getTypeName() {
		// The first group whose code equals the settings' kind wins.
		for (Element3 group : Element3.values())
			if (group.code() == settings.getKind())
				return group.name();
		return null;
	}

	/** Whether the session's file may be saved: it has one and it can be written. */
	public boolean isSaveEnabled() {
		String path = getProperty(PropertyKey.FILE_PATH);
		// Files.isWritable is false for a file that does not exist, so a stale path disables
		// saving.
		return path != null && java.nio.file.Files.isWritable(java.nio.file.Paths.get(path));
	}

	/** Whether the session may drop its changes: it is not locked. */
	public Boolean checkDiscardable() {
		return !isLocked();
	}

	/** Notes a version published from the session. */
	public void record(String label, String name, String source, String description, String report, long time) {
		// The label comes last and only when given. Time 5, name v2, source s, description d and
		// label L give "5;v2;s;d;L".
		history.add(time + ";" + name + ";" + source + ";" + description + (label == null ? "" : ";" + label));
	}

	/** The versions published from the session, a line each. */
	public List<String> getHistory() {
		// The live list is returned, so a caller's changes reach the history.
		return history;
	}

	/** The location of the session's items: its frame, else one of no folder. */
	public Location getLocation() {
		Frame2 f = getFrame();
		// A frame, whether set or the main view, wins over the location made here.
		if (f != null)
			return f;
		if (location == null)
			location = new Location(getName(), null, true);
		return location;
	}

	private Location location;

	// ---- the values of the group's property sheet (see LayerPropertiesPanel)

	private boolean transparent;
	private boolean propagating;
	private final String creator = System.getProperty("user.name", "");
	private final java.util.Date created = new java.util.Date();

	/** Whether the group's items can be drawn see-through: it holds items to draw. */
	public boolean supportsTransparency() {
		// Counts the attachments of the whole subtree.
		return getCount() > 0;
	}

	@Override
	public Object getValue(Option key) {
		if (key instanceof DrawState flag) {
			// COLOR is the one DrawState that holds a colour; the others are on/off flags.
			return flag == DrawState.COLOR ? getColor() : Boolean.valueOf(getFlag(flag));
		}
		if (key == ActionType.TRANPARENCY) {
			return transparent;
		}
		if (key == ActionType.PROPAGATE) {
			return propagating;
		}
		if (key == ActionType.LOCK) {
			return isLocked();
		}
		if (key == ValueField.NAME) {
			return getName();
		}
		if (key == ValueField.CREATOR) {
			return creator;
		}
		if (key == ValueField.DATE_CREATED) {
			// SimpleDateFormat keeps state while it formats, so a new one is made on each call
			// instead of being shared between threads.
			return new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(created);
		}
		return null;
	}

	/** Takes the value under the key; a drawn flag passes on to the groups below when the group propagates. */
	@Override
	public boolean setValue(Option key, Object value, boolean notify) {
		// COLOR is kept out here so it reaches the colour branch below. A non-Boolean value falls
		// through to false.
		if (key instanceof DrawState flag && flag != DrawState.COLOR && value instanceof Boolean on) {
			setFlag(flag, on);
			if (propagating) {
				// Reaches only the sessions right below; they pass it further only when they
				// propagate themselves.
				forEachSession(session -> session.setValue(key, value, notify));
			}
			return true;
		}
		if (key == DrawState.COLOR && value instanceof Color c) {
			setColor(c);
			return true;
		}
		if (key == ActionType.TRANPARENCY && value instanceof Boolean on) {
			transparent = on;
			return true;
		}
		if (key == ActionType.PROPAGATE && value instanceof Boolean on) {
			propagating = on;
			return true;
		}
		if (key == ActionType.LOCK && value instanceof Boolean on) {
			setLocked(on);
			return true;
		}
		// A null name is refused.
		if (key == ValueField.NAME && value != null) {
			setFileName(value.toString(), notify);
			return true;
		}
		// False tells the caller that the key or the value was not taken.
		return false;
	}

	// the group's toolbar values: shared with the other users, read-only for this one
	private boolean shared;
	private boolean readOnly;

	/** Whether the group has parts to list (its sub-list). */
	public boolean hasSubList() {
		return getCount() > 0;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** Whether the group may be shared: not yet shared, and this user may change it. */
	public boolean isSharable() {
		return !shared && !readOnly;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	// what the map writes beside the group's parts: their names, keys, values, ... (options A to E)
	private Boolean optionA = true, optionB = false, optionC = false, optionD = false, optionE = false;

	public Boolean getOptionA() {
		return optionA;
	}

	public Boolean getOptionB() {
		return optionB;
	}

	public Boolean getOptionC() {
		return optionC;
	}

	public Boolean getOptionD() {
		return optionD;
	}

	public Boolean getOptionE() {
		return optionE;
	}

	/** Sets the five text options; with notify the group's container hears it. */
	public void setOptions(Boolean a, Boolean b, Boolean c, Boolean d, Boolean e, boolean notify) {
		optionA = a;
		optionB = b;
		optionC = c;
		optionD = d;
		optionE = e;
		// Without notify the values change quietly; flush fires a structure change on the
		// container.
		if (notify) {
			flush();
		}
	}

	/** Does the action on each of the group's parts (and those below). */
	public void apply(Consumer<Attachment> action) {
		attachmentsOf(this).forEach(action);
	}

	/** The item whose placement turns the session (the point editor reads its angles from it): the session itself. */
	public Item3 am() {
		return this;
	}
}
