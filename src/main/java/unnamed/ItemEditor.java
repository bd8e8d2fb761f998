package unnamed;

/**
 * The editor of a project's items: the session (group of the scene) its items go in, the sessions it creates
 * below that one, and the adding of items into containers.
 */
public class ItemEditor {

	private final int id;
	private final String name;
	private AppSession session;

	public ItemEditor(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The session the editor's items go in; with create, made when there is none yet (else null then). */
	public synchronized AppSession getAppSession(boolean create) {
		if (session == null && create) {
			session = new AppSession(DialogRegistry.getInstance());
			session.setFileName(name, false);
		}
		return session;
	}

	/** The session the editor's items go in; null while none was made. */
	public AppSession getSession() {
		return getAppSession(false);
	}

	/** The session new items go in by default: the editor's one, made when there is none yet. */
	public AppSession getDefault() {
		return getAppSession(true);
	}

	/**
	 * Opens the item into the container: the container's session takes the item's properties, and the item goes in
	 * at the end of the container (once), the container telling its listeners.
	 */
	public static void open(EditableItem item, Container2 container, PropertyBag properties) {
		AppSession session = container.getSession();
		if (session != null && properties != null) {
			session.getProperties().putAll(properties);
		}
		if (!container.getItems().contains(item)) {
			container.insert(item, null, null, true, -1, null);
		}
	}

	/** Whether items may be added to or changed in the session: it is there and not locked. */
	public static boolean isEditable(AppSession session) {
		return session != null && !session.isLocked();
	}

	/**
	 * Makes a new session below the editor's one, named by the two keys ("first/second"), with the id (the
	 * parameters of its template are not kept by the session).
	 */
	public AppSession createSession(String firstKey, String secondKey, long id, PropertyBag params) {
		AppSession created = new AppSession(DialogRegistry.getInstance());
		created.setFileName(secondKey == null || secondKey.isEmpty() ? firstKey : firstKey + "/" + secondKey, false);
		created.setId(id);
		getAppSession(true).attachSession(created, true);
		return created;
	}

	/**
	 * Adds the item into the container (the root container of the editor's session for null) at the index (-1:
	 * at the end), shown as the flags say; with notify the container tells its listeners. The callback, if any,
	 * runs once the item is in. The item is one of the project's: the views draw it.
	 */
	public void addItem(Object item, Container2 container, Flags4 flags, boolean notify, int index, Runnable whenAdded) {
		Container2 root = getAppSession(true).getContainer();
		root.insert(item, container, flags, notify, index, whenAdded);
		AppRegistry.getInstance().addItem(item);
	}

	// the sessions of the project's fixed groups, made on first use
	private final java.util.Map<Element3, AppSession> groups = new java.util.EnumMap<>(Element3.class);

	/** The session of the fixed group (subscriptions, validation ...) below the editor's one, made on first use. */
	public synchronized AppSession resolve(Element3 group) {
		return groups.computeIfAbsent(group, g -> {
			AppSession session = createSession(g.getFirstKey(), g.getSecondKey(), g.code(), null);
			session.getSettings().setGroup(g);
			return session;
		});
	}

	/** Opens the session of the fixed group of the type key and flag (made on first use); null when no group has them. */
	public AppSession open(String key, int value, long id, PropertyBag params) {
		for (Element3 group : Element3.values())
			if (group.getKey().equals(key) && group.getValue() == value)
				return resolve(group);
		return null;
	}

	// the group of all the project's parts, as the tag-tree tool shows them
	private PartGroup table;

	/** The group of all the project's parts, as a table shows them (made on first use). */
	public synchronized PartGroup getTable() {
		if (table == null) {
			table = new PartGroup();
			table.setEditor(this);
		}
		// the parts as the project has them now
		table.getBuffer();
		return table;
	}

	/** The session items of the group go in: {@link #resolve}. */
	public AppSession getTarget(Element3 group) {
		return resolve(group);
	}

	/** The container of the group's items (the container of its session). */
	public Container2 getContent(Element3 group) {
		return resolve(group).getContainer();
	}

	/** Puts the element into the editor's session (made when there is none). */
	public void apply(Element2 element) {
		AppSession target = getAppSession(true);
		target.removeItem(element);
		target.addItem(element);
	}

	public void applyAll(java.util.List<Element2> elements) {
		for (Element2 element : elements) {
			apply(element);
		}
	}

	/** The folder the editor's work files (e.g. debug output of fits) go to: one of its own in the temporary folder. */
	public String getWorkFolder() {
		return java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "work-" + (name == null ? id : name)).toString();
	}
}
