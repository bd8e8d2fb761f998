package unnamed;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * The open project of the planner (4D): the schedule's records (activities, businesses, weeks,
 * events, modules, resources), the models (attachments) with the activities linked to them (project
 * nodes), the planner's time, and the views that show them. When active, the models are coloured by
 * the state of their activities at the planner's time.
 */
public class Project3 {

	private final ArrayList<Folder> folders = new ArrayList<>();

	/** The project's scenes. */
	public ArrayList<Folder> getFolders() {
		return folders;
	}

	// opaque marker of ListTextProvider: null, the value under which its loop takes its real path
	private static int[] flags;

	public static int[] getFlags() {
		return flags;
	}

	private static int[] ids;

	private final AppContext3 context;
	private final EventListenerList listeners = new EventListenerList();
	private final LinkedHashMap<String, EntryRecord> entries = new LinkedHashMap<>();
	private final ArrayList<ProjectNode> nodes = new ArrayList<>();
	private final ItemList items = new ItemList();
	private final List<Taggable> history = new ArrayList<>();
	private final List<Object> views = new ArrayList<>();
	private final WindowTracker focusTracker = new WindowTracker();
	private final Calendar time = Calendar.getInstance();
	private boolean active;
	private TreeNode selection;
	private EntryRecord selectedRecord;
	private Attachment attachment;

	private final TableSourceA sourceA = new TableSourceA(this);
	private final TableSourceB sourceB = new TableSourceB(this);
	private final TableSourceC sourceC = new TableSourceC(this);
	private final TableSourceD sourceD = new TableSourceD(this);
	private final TableSourceE sourceE = new TableSourceE(this);
	private final TableSourceF sourceF = new TableSourceF(this);
	private final TableSourceG sourceG = new TableSourceG(this);
	private final TableSourceH sourceH = new TableSourceH(this);
	private final TableSourceI sourceI = new TableSourceI(this);

	/** Guard of the planner's loops: unset, each loop checks its bounds first. */
	public static int[] getIds() {
		return ids;
	}

	public Project3(AppContext3 context) {
		this.context = context;
	}

	public AppContext3 getContext() {
		return context;
	}

	public DialogRegistry getRegistry() {
		return context;
	}

	public WindowTracker getFocusTracker() {
		return focusTracker;
	}

	public void addListener(FrameListener listener) {
		listeners.add(FrameListener.class, listener);
	}

	public void removeListener(FrameListener listener) {
		listeners.remove(FrameListener.class, listener);
	}

	// --- records ---

	public Collection<String> getEntries() {
		return entries.keySet();
	}

	public Map<String, EntryRecord> getEntryMap() {
		return entries;
	}

	public List<EntryRecord> getRecords(ItemKind kind) {
		List<EntryRecord> result = new ArrayList<>();
		for (EntryRecord record : entries.values()) {
			if (record.getKind() == kind) {
				result.add(record);
			}
		}
		return result;
	}

	public EntryRecord getRecord(String key) {
		return entries.get(key);
	}

	/** A new record of the kind, with the next free key of its kind and a period fitting the kind. */
	public EntryRecord createRecord(ItemKind kind) {
		String prefix = kind.name().substring(0, 1);
		int n = getRecords(kind).size() + 1;
		while (entries.containsKey(prefix + n)) {
			n++;
		}
		String label = kind.name().charAt(0) + kind.name().substring(1).toLowerCase(Locale.ROOT);
		EntryRecord record = kind == ItemKind.ACTIVITY ? new Activity(prefix + n, label + " " + n)
				: new EntryRecord(kind, prefix + n, label + " " + n);
		Calendar start = (Calendar) time.clone();
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		switch (kind) {
		case WEEK:
			start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
			start.set(Calendar.HOUR_OF_DAY, 0);
			end = (Calendar) start.clone();
			end.add(Calendar.DAY_OF_MONTH, 7);
			break;
		case EVENT:
			end.add(Calendar.HOUR_OF_DAY, 1);
			break;
		case ACTIVITY:
			end.add(Calendar.DAY_OF_MONTH, 1);
			break;
		default:
			start = null;
			end = null;
		}
		record.setPeriod(start == null ? null : start.getTime(), end == null ? null : end.getTime());
		return record;
	}

	public void addRecord(EntryRecord record) {
		entries.put(record.getKey(), record);
		logChange("added " + record.getKind().name().toLowerCase(Locale.ROOT) + " " + record.getName());
		refreshViews();
	}

	/** Adds the records, their owners given by key among the project's records and the added ones. */
	public void addRecords(List<EntryRecord> records, List<String> ownerKeys) {
		for (EntryRecord record : records) {
			entries.put(record.getKey(), record);
		}
		for (int i = 0; i < records.size(); i++) {
			records.get(i).setOwner(entries.get(ownerKeys.get(i)));
		}
		logChange("imported " + records.size() + " records");
		refreshViews();
	}

	// --- models ---

	public ArrayList<ProjectNode> getNodes() {
		return nodes;
	}

	public ItemList getItems() {
		return items;
	}

	/** Adds the model to the project: its item and its node, to which activities are linked. */
	public ProjectNode addModel(Attachment model) {
		items.add(model);
		ProjectNode node = new ProjectNode(this, model);
		nodes.add(node);
		logChange("added model " + model.getName());
		refreshViews();
		return node;
	}

	/** Adds a loaded node: its model, and the links of the activities it names (its extras). */
	public void addNode(ProjectNode node) {
		Attachment model = node.getModel();
		items.add(model);
		nodes.add(node);
		node.setProject(this);
		model.setValue(ProjectNode.strings, "", false);
		ArrayList<Activity> linked = new ArrayList<>();
		for (String key : node.getExtras()) {
			if (entries.get(key) instanceof Activity) {
				Activity activity = (Activity) entries.get(key);
				activity.linkTo(model, false);
				linked.add(activity);
			}
		}
		logChange("added model " + model.getName());
		publishChanges(linked);
	}

	public ProjectNode getNode(Attachment model) {
		for (ProjectNode node : nodes) {
			if (node.getModel() == model) {
				return node;
			}
		}
		return null;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	/** The model that activities are being linked to. */
	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	/** The project hands the parts its editors pick on itself: see {@link #dispatch}. */
	public Project3 getDispatcher() {
		return this;
	}

	/** Makes the target's part the model activities are linked to, and shows the project again. */
	public void dispatch(ArchiveTarget target, AnnotationHost host) {
		setAttachment(target.getPart());
		refreshViews();
	}

	/** Takes over the links of the activities to the models into the models' nodes, and shows them. */
	public void publishChanges(ArrayList<Activity> activities) {
		for (Activity activity : activities) {
			for (ProjectNode node : nodes) {
				if (activity.isLinkedTo(node.getModel())) {
					node.addActivity(activity, true);
				} else {
					node.removeActivity(activity, true);
				}
			}
			logChange("changed links of " + activity.getName());
		}
		refreshViews();
	}

	// --- time ---

	/** The start of the schedule: its earliest period's start, now when no record has a period. */
	public Date getStartTime() {
		Date start = null;
		for (EntryRecord record : entries.values()) {
			if (record.getStart() != null && (start == null || record.getStart().before(start))) {
				start = record.getStart();
			}
		}
		return start != null ? start : new Date();
	}

	/** The end of the schedule: its latest period's end, now when no record has a period. */
	public Date getEndTime() {
		Date end = null;
		for (EntryRecord record : entries.values()) {
			if (record.getEnd() != null && (end == null || record.getEnd().after(end))) {
				end = record.getEnd();
			}
		}
		return end != null ? end : new Date();
	}

	public Calendar getTime() {
		return time;
	}

	/** Moves the planner's time, recolours the models when active, and tells the listeners. */
	public void setTime(Date date) {
		time.setTime(date);
		if (active) {
			apply(OverviewPanel.filterA, OverviewPanel.filterB, OverviewPanel.filterC, OverviewPanel.filterD,
					OverviewPanel.filterE, OverviewPanel.filterF);
		}
		FrameEvent event = new FrameEvent();
		event.put("time", date);
		for (FrameListener listener : listeners.getListeners(FrameListener.class)) {
			listener.onTimeUpdate(event);
		}
	}

	// --- the 4D view ---

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Colours the models by their activities at the planner's time, when active: those of planned
	 * activities (shown when planned, else hidden), running ones, done ones, conflicting ones in red
	 * (when conflicts), and those of no activity (when unlinked). When not active, all models are
	 * shown in their own colours.
	 */
	public void apply(boolean planned, boolean running, boolean done, boolean hidePlanned, boolean conflicts,
			boolean unlinked) {
		Date now = time.getTime();
		List<ProjectNode> conflicting = new ArrayList<>();
		if (active && conflicts) {
			for (ActivityGroup group : getConflicts()) {
				conflicting.addAll(group.getProjectNodes());
			}
		}
		for (ProjectNode node : nodes) {
			Attachment model = node.getModel();
			Color color = model.getSettings().getDefaultColor();
			float alpha = 1f;
			boolean visible = true;
			if (active) {
				Activity.Status status = statusOf(node, now);
				if (status == null) {
					visible = unlinked;
				} else if (status == Activity.Status.PLANNED) {
					visible = planned && !hidePlanned;
					alpha = 0.3f;
				} else if (status == Activity.Status.RUNNING) {
					visible = running;
					color = Color.ORANGE;
				} else {
					visible = done;
				}
				if (conflicting.contains(node)) {
					color = Color.RED;
				}
			}
			model.setVisible(visible);
			model.applyColor(color, false, false);
			model.applyAlpha(alpha, true);
			model.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/** The state of the node's model at the time: running when any activity runs, null without activities. */
	public static Activity.Status statusOf(ProjectNode node, Date time) {
		Activity.Status result = null;
		for (Activity activity : node.getActivities()) {
			Activity.Status status = activity.getStatus(time);
			if (status == Activity.Status.RUNNING) {
				return status;
			}
			if (result == null || status == Activity.Status.PLANNED) {
				result = status;
			}
		}
		return result;
	}

	/** The pairs of activities whose periods overlap on the same model. */
	public ArrayList<ActivityGroup> getConflicts() {
		ArrayList<ActivityGroup> groups = new ArrayList<>();
		for (ProjectNode node : nodes) {
			List<Activity> activities = node.getActivities();
			for (int i = 0; i < activities.size(); i++) {
				for (int j = i + 1; j < activities.size(); j++) {
					Activity a = activities.get(i);
					Activity b = activities.get(j);
					if (a.getStart() != null && b.getStart() != null && a.getStart().before(b.getEnd())
							&& b.getStart().before(a.getEnd())) {
						ActivityGroup group = new ActivityGroup(node.getTitle());
						group.getActivityList().add(a);
						group.getActivityList().add(b);
						group.getProjectNodes().add(node);
						groups.add(group);
					}
				}
			}
		}
		return groups;
	}

	// --- selection ---

	/** Selects the record whose key or name holds the text (ignoring case); false when there is none. */
	public boolean select(String text) {
		String wanted = text.toLowerCase(Locale.ROOT);
		selectedRecord = null;
		for (EntryRecord record : entries.values()) {
			if (record.getKey().toLowerCase(Locale.ROOT).equals(wanted)
					|| record.getName().toLowerCase(Locale.ROOT).contains(wanted)) {
				selectedRecord = record;
				break;
			}
		}
		FrameEvent event = new FrameEvent();
		event.put("selection", selectedRecord);
		for (FrameListener listener : listeners.getListeners(FrameListener.class)) {
			listener.onSelect(event);
		}
		return selectedRecord != null;
	}

	public EntryRecord getSelectedRecord() {
		return selectedRecord;
	}

	public void setSelection(TreeNode selection) {
		this.selection = selection;
	}

	public TreeNode getSelection() {
		return selection;
	}

	// --- views ---

	public TableSourceA getSourceA() {
		return sourceA;
	}

	public TableSourceB getSourceB() {
		return sourceB;
	}

	public TableSourceC getSourceC() {
		return sourceC;
	}

	public TableSourceD getSourceD() {
		return sourceD;
	}

	public TableSourceE getSourceE() {
		return sourceE;
	}

	public TableSourceF getSourceF() {
		return sourceF;
	}

	public TableSourceG getSourceG() {
		return sourceG;
	}

	public TableSourceH getSourceH() {
		return sourceH;
	}

	public TableSourceI getSourceI() {
		return sourceI;
	}

	/** Shows the project in the view (a table or a table source) whenever it changes. */
	/** The sessions of the scene the project's models are placed in. */
	public SessionManager getScene() {
		return SessionManager.getInstance();
	}

	/** The frame that shows the project. */
	public Frame2 getView() {
		return context.getMainView();
	}

	public void attachView(Object view) {
		views.add(view);
	}

	public void refreshViews() {
		for (Object view : views) {
			if (view instanceof TableSourceA) {
				((TableSourceA) view).refresh();
			} else if (view instanceof SummaryTable) {
				((SummaryTable) view).refresh();
			}
		}
		FrameEvent event = new FrameEvent();
		for (FrameListener listener : listeners.getListeners(FrameListener.class)) {
			listener.onChange(event);
		}
	}

	// --- history ---

	public List<Taggable> getHistory() {
		return history;
	}

	private void logChange(String change) {
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		history.add((key, params) -> {
			String column = params.length > 0 ? params[0] : key;
			return column.equals("time") ? when : column.equals("change") ? change : null;
		});
	}

	// --- files ---

	/**
	 * Writes the project to the archive: the schedule (or only the given records) in one entry, the
	 * models with their links in the other; the models' values packed when asked, their files relative
	 * to the folder, under the key when one is given.
	 */
	public void exportArchive(ExportWriter writer, String scheduleName, String modelsName,
			Collection<? extends EntryRecord> only, boolean pack, Path folder, String key) throws IOException {
		DataOutputStream schedule = writer.begin(scheduleName);
		Map<String, EntryRecord> written = new LinkedHashMap<>();
		for (EntryRecord record : entries.values()) {
			if (only == null || only.contains(record)) {
				written.put(record.getKey(), record);
			}
		}
		DataFileFormat.writeHeader(schedule);
		DataFileFormat.writeSortedEntries(schedule, written.keySet());
		for (EntryRecord record : written.values()) {
			record.write(schedule);
		}
		writer.end();
		DataOutputStream models = writer.begin(modelsName);
		DataFileFormat.writeHeader(models);
		DataFileFormat.writeModels(models, this, key, pack, folder);
		writer.end();
		writer.finish();
	}

	/** The file the project's schedule is saved in: schedule.dat in the project's folder; null before one is open. */
	public java.nio.file.Path getScheduleFile() {
		Frame2 frame = context == null ? null : context.getMainView();
		java.nio.file.Path folder = frame == null ? null : frame.getDirectory();
		return folder == null ? null : folder.resolve("schedule.dat");
	}

	/** Reads the project's schedule file back (as the planner opens the project): what {@link #saveProject()} wrote; false without one. */
	public boolean loadProject() {
		return loadProject(getScheduleFile());
	}

	/** Reads the schedule file given, as {@link #loadProject()} reads the project's own; false without one. */
	public boolean loadProject(java.nio.file.Path file) {
		if (file == null || !java.nio.file.Files.exists(file)) {
			return false;
		}
		try (java.io.DataInputStream in = new java.io.DataInputStream(
				new java.io.BufferedInputStream(java.nio.file.Files.newInputStream(file)))) {
			int records = DataFileFormat.readSchedule(in, this, true);
			DataFileFormat.readScenes(in, this);
			Log.logger.info("Read the schedule of " + file + ": " + records + " records, " + folders.size() + " scenes");
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error("The schedule could not be read from " + file + ": " + e);
			return false;
		}
	}

	/** Saves the schedule, with the models, motions and scenes, into the project's folder ({@link #getScheduleFile()}); false when that failed. */
	public boolean saveProject() {
		java.nio.file.Path file = getScheduleFile();
		if (file == null) {
			Log.logger.warn("No project is open: the schedule is not saved");
			return false;
		}
		return saveProject(file);
	}

	/** Saves the project into the schedule file given, as {@link #saveProject()} saves it into its own; false when that failed. */
	public boolean saveProject(java.nio.file.Path file) {
		try (java.io.DataOutputStream out = new java.io.DataOutputStream(
				new java.io.BufferedOutputStream(java.nio.file.Files.newOutputStream(file)))) {
			DataFileFormat.writeSchedule(out, this);
			DataFileFormat.writeScenes(out, this);
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error("The schedule could not be saved to " + file + ": " + e.getMessage());
			return false;
		}
	}

	/** Whether the project is shared from a server: its security settings name the addresses it comes from. */
	public boolean isDistributed() {
		Frame2 frame = context == null ? null : context.getMainView();
		ConnectionInfo connection = frame == null ? null : frame.getConnection();
		ConfigValue security = connection == null ? null : connection.getSecurityConfig();
		return security != null && !security.getUrls().isEmpty();
	}

	/** The planner's window, where the project is shown. */
	public MainFrame5 getMainFrame() {
		return MainFrame5.getInstance();
	}

	// --- scenes and motions (the timeline of SceneEditDialog and TimelineNode) ---

	private final ArrayList<Category> categories = new ArrayList<>();
	private final ArrayList<Session> sessions = new ArrayList<>(List.of(Session.current()));

	/** The motions (categories) the project's tracks can follow. */
	public ArrayList<Category> getCategories() {
		return categories;
	}

	private ItemTreeModel categoryTree;

	/** The tree of the project's motions; made at the first call, it follows their changes from then on. */
	public synchronized ItemTreeModel getCategoryTree() {
		if (categoryTree == null) {
			categoryTree = new ItemTreeModel(this, getRegistry(), categories);
			addListener(categoryTree);
		}
		return categoryTree;
	}

	public void addCategory(Category category) {
		if (!categories.contains(category)) {
			categories.add(category);
			FrameEvent event = new FrameEvent();
			event.put("document", this);
			event.put("categorie", category);
			for (FrameListener listener : listeners.getListeners(FrameListener.class)) {
				listener.categoryInserted(event);
			}
		}
	}

	/** Redraws the project's views: {@link #refreshViews()}. */
	public void refresh() {
		refreshViews();
	}

	/** Keeps the changes of the motion: its tracks work their poses out again. */
	public void saveCategory(Category category) {
		addCategory(category);
		for (TimelineNode node : findItems(category, false, false)) {
			node.rebuildMatrices();
			node.recalculateTiming();
		}
		refreshViews();
	}

	/**
	 * The tracks that follow the motion; only those of scenes being played when asked. (The third flag
	 * is the callers'; every track counts.)
	 */
	public ArrayList<TimelineNode> findItems(Category category, boolean playedOnly, boolean editing) {
		ArrayList<TimelineNode> found = new ArrayList<>();
		for (Folder folder : folders) {
			if (playedOnly && !folder.isOpen()) {
				continue;
			}
			for (TreeEntry entry : folder.getChildren()) {
				if (entry instanceof TimelineNode node && node.getMotion() == category) {
					found.add(node);
				}
			}
		}
		return found;
	}

	/** Removes the motion; its tracks are left without one. */
	public void deleteCategory(Category category) {
		for (TimelineNode node : findItems(category, false, false)) {
			node.setMotion(null);
		}
		categories.remove(category);
		FrameEvent event = new FrameEvent();
		event.put("document", this);
		event.put("categorie", category);
		for (FrameListener listener : listeners.getListeners(FrameListener.class)) {
			listener.categoryRemoved(event);
		}
		logChange("deleted motion " + category.getName());
		refreshViews();
	}

	/** The first track that follows the motion; null when none does. */
	public TimelineNode getNode(Category category) {
		ArrayList<TimelineNode> nodes = findItems(category, false, false);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/** Takes the track out of its scene (and, when asked, tells the views). */
	public void removeNode(TimelineNode node, boolean notify) {
		if (node == null) {
			return;
		}
		if (node.getFolder() instanceof Folder folder) {
			folder.removeNode(node);
		}
		if (notify) {
			refreshViews();
		}
	}

	public void removeNode(TimelineNode node) {
		removeNode(node, true);
	}

	/** Deletes the row: a track from its scene, a scene from the project. */
	public void deleteNode(TreeEntry entry) {
		if (entry instanceof Folder folder) {
			folders.remove(folder);
			logChange("deleted scene " + folder.getName());
			refreshViews();
		} else if (entry instanceof TimelineNode node) {
			removeNode(node, false);
			logChange("deleted track " + node.getName());
			refreshViews();
		}
	}

	/** Adds the scene, its tracks worked out ({@link #prepare}). */
	public void addFolder(Folder folder) {
		if (!folders.contains(folder)) {
			folders.add(folder);
			logChange("added scene " + folder.getName());
		}
		prepare(folder);
		refreshViews();
	}

	/** Takes the scene's changes: its tracks' times again, its span, the views. */
	public void updateFolder(Folder folder) {
		prepare(folder);
		refreshViews();
	}

	/** The project's scene of the same id as the given one (the given one when the project has none). */
	public Folder resolve(Folder folder) {
		for (Folder own : folders) {
			if (own.getId().equals(folder.getId())) {
				return own;
			}
		}
		return folder;
	}

	public void setFolderExpanded(Folder folder, boolean expanded) {
		folder.setExpanded(expanded);
	}

	public void refreshFolder(Folder folder) {
		folder.refresh();
		refreshViews();
	}

	/** Works out the scene's tracks again: their objects' states, their poses along their motions, their times, the scene's span. */
	public void prepare(Folder folder) {
		for (TreeEntry entry : folder.getChildren()) {
			// the track form hands a track its object's values, which hold no placement ("matrix") of a model
			if (entry instanceof TimelineNode node && node.getNode() != null && (node.getState() == null
					|| node.getNode() instanceof Attachment && node.getState().get("matrix") == null)) {
				node.updateState();
			}
			if (entry instanceof TimelineNode node && node.getMotion() != null) {
				node.rebuildMatrices();
				node.recalculateTiming();
			}
		}
		folder.refresh();
	}

	/** The objects of the scene's tracks that another scene being played moves already. */
	public ArrayList<Item3> getItemsIn(Folder folder) {
		ArrayList<Item3> busy = new ArrayList<>();
		for (Folder other : folders) {
			if (other == folder || !other.isOpen()) {
				continue;
			}
			for (TreeEntry theirs : other.getChildren()) {
				for (TreeEntry ours : folder.getChildren()) {
					if (theirs instanceof TimelineNode a && ours instanceof TimelineNode b && a.getNode() != null
							&& a.getNode() == b.getNode() && !busy.contains(a.getNode())) {
						busy.add(a.getNode());
					}
				}
			}
		}
		return busy;
	}

	/** The sessions of work of the project. */
	public ArrayList<Session> getSessions() {
		return sessions;
	}

	/** Keeps track of the window (its focus) while it is open. */
	public void registerDialog(java.awt.Window window) {
		focusTracker.addWindow(window);
	}

	/** The scene the project's items are placed in: the environment's registry. */
	public DialogRegistry getDocument() {
		return getRegistry();
	}

	public DialogRegistry getController() {
		return getRegistry();
	}

	public DialogRegistry getStore() {
		return getRegistry();
	}

	// ---- the point editor's (PointEditorFrame) names of these members

	/** {@link #getCategories()}. */
	public ArrayList<Category> q() {
		return getCategories();
	}

	/** {@link #getItems()}. */
	public ItemList u() {
		return getItems();
	}

	/** {@link #getScene()}. */
	public SessionManager k() {
		return getScene();
	}

	/** {@link #addCategory}. */
	public void a(Category category) {
		addCategory(category);
	}

	/** {@link #saveCategory}. */
	public void c(Category category) {
		saveCategory(category);
	}
}
