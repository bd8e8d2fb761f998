package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import geom.Matrix42;

/**
 * A scene of the project: a named group of timeline tracks ({@link TimelineNode}) with its own placement
 * (see {@link SceneEditDialog}) and time span. The root scene holds the others and can't be edited.
 */
public class Folder extends TreeEntry implements DateRange {

	/** How the scene's sequencer plays it. */
	private SequencerType sequencerType = SequencerType.Sequenceur_Objet;
	private Matrix42 matrix = GeometryUtil.identity();
	private final ArrayList<TreeEntry> children = new ArrayList<>();
	private boolean root;
	private boolean expanded;
	private String note = "";
	private final ArrayList<EventRecord> events = new ArrayList<>();

	/**
	 * @param time when the scene starts, in milliseconds; it lasts until its last track ends
	 */
	public Folder(Project3 host, String id, String name, long time, Matrix42 matrix) {
		super(null, host);
		this.id = id;
		this.name = name;
		startCalendar.setTimeInMillis(time);
		endCalendar.setTimeInMillis(time);
		if (matrix != null) {
			this.matrix = matrix;
		}
	}

	/** The root scene of the project. */
	public static Folder createRoot(Project3 host) {
		Folder folder = new Folder(host, "0", "", 0L, null);
		folder.root = true;
		return folder;
	}

	public boolean isRoot() {
		return root;
	}

	/** The scene's tracks. */
	public ArrayList<TreeEntry> getChildren() {
		return children;
	}

	/** The scene's tracks that are timeline nodes. */
	public ArrayList<TimelineNode> getTimelineNodes() {
		ArrayList<TimelineNode> nodes = new ArrayList<>();
		for (TreeEntry child : children) {
			if (child instanceof TimelineNode node) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	public ArrayList<TreeEntry> getNodes() {
		return children;
	}

	public ArrayList<TreeEntry> getMembers() {
		return children;
	}

	@Override
	public ArrayList<? extends TreeEntry> getChildNodes() {
		return children;
	}

	/** Adds the tracks not in the scene yet, and makes the scene span them. */
	public void addItems(ArrayList<TimelineNode> items) {
		for (TimelineNode item : items) {
			if (!children.contains(item)) {
				children.add(item);
			}
		}
		refresh();
	}

	public void removeNode(TimelineNode node) {
		children.remove(node);
		refresh();
	}

	/** The track of the name (its id or its name); null when none has it. */
	public TimelineNode findKeyByName(String key) {
		for (TreeEntry child : children) {
			if (child instanceof TimelineNode node && (key.equals(node.getId()) || key.equals(node.getName()))) {
				return node;
			}
		}
		return null;
	}

	/** The scene's placement in the project. */
	@Override
	public Matrix42 getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix42 matrix) {
		this.matrix = matrix;
		for (TreeEntry child : children) {
			if (child instanceof TimelineNode node) {
				node.recomputeWorldMatrix();
			}
		}
	}

	public Matrix42 getTransform() {
		return matrix;
	}

	/** The frame the scene's tracks are placed in. */
	public Matrix42 getBaseMatrix() {
		return matrix;
	}

	public SequencerType getSequencerType() {
		return sequencerType;
	}

	public void setSequencerType(SequencerType sequencerType) {
		this.sequencerType = sequencerType;
	}

	/** Whether the scene's tracks are shown (and played). */
	public boolean isOpen() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** How the planner shows the scene: 0 in its time span. */
	public int getViewMode() {
		return 0;
	}

	/** Makes the scene span its tracks: from its start to the end of the last one. */
	public void refresh() {
		Calendar end = (Calendar) startCalendar.clone();
		for (TreeEntry child : children) {
			if (child.getEndCalendar().after(end)) {
				end = child.getEndCalendar();
			}
		}
		endCalendar.setTimeInMillis(end.getTimeInMillis());
	}

	/** The scene's path in the project's tree of scenes. */
	public String getPath() {
		return owner instanceof Folder parent && !parent.isRoot() ? parent.getPath() + "/" + name : name;
	}

	public DateRange getDateRange() {
		return this;
	}

	@Override
	public Calendar getStartDate() {
		return startCalendar;
	}

	@Override
	public Calendar getEndDate() {
		return endCalendar;
	}

	@Override
	public long getTimeMillis() {
		return endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getNote() {
		return note;
	}

	/** 0, a scene: "New event" ({@link EventEditFrame}) adds an event to it (type 1 is an event's own row, which it edits). */
	public int getType() {
		return 0;
	}

	/** The scene's events, in the order added. */
	public ArrayList<EventRecord> getEvents() {
		return events;
	}

	/** The scene's event, the last one added; null when it has none. */
	public Object getValue() {
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}

	/** Adds the event to the scene, once. */
	public void addRecord(EventRecord record) {
		if (!events.contains(record)) {
			events.add(record);
		}
	}

	/**
	 * Writes the scene to the archive: its header in the first entry, its tracks (or only the given
	 * ones) in the second, in the format of the extension of that entry's name.
	 */
	public void export(ExportWriter writer, String sceneName, String tracksName, Collection<? extends TreeEntry> only,
			boolean relativePaths, Path folder) throws IOException {
		DataOutputStream scene = writer.begin(sceneName);
		writeHeader(scene, sceneName, relativePaths, folder);
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				scene.writeFloat(matrix.getElement(row, column));
			}
		}
		scene.writeUTF(sequencerType.name());
		writer.end();
		DataOutputStream tracks = writer.begin(tracksName);
		String extension = tracksName.substring(tracksName.lastIndexOf('.') + 1);
		ArrayList<TreeEntry> written = new ArrayList<>();
		for (TreeEntry child : children) {
			if (only == null || only.contains(child)) {
				written.add(child);
			}
		}
		tracks.writeInt(written.size());
		for (TreeEntry child : written) {
			child.writeNode(tracks, extension, relativePaths, folder);
		}
		writer.end();
		writer.finish();
	}

	@Override
	public String getTypeLabel() {
		return "scene";
	}

	/** Writes the scene's name at the left of its row in the planner's timeline. */
	@Override
	public boolean drawRow(boolean render, c.u origin, java.awt.Graphics2D graphics, Calendar lastCal,
			RecurringRule interval, TreeSettings sel, int rangeStop) {
		if (render) {
			graphics.setColor(java.awt.Color.BLACK);
			graphics.setFont(graphics.getFont().deriveFont(java.awt.Font.BOLD));
			graphics.drawString(name + (isOpen() ? " (played)" : ""), 10, rowY + getMetrics().rowHeight / 2);
		}
		return origin != null && origin.y >= rowY && origin.y < rowY + getMetrics().rowHeight;
	}

	/** The entries of the scene's right-click menu in the timeline. */
	@Override
	public ArrayList<MenuEntry> getMenuItems(Object at) {
		MainFrame5 own = host.getMainFrame();
		ArrayList<MenuEntry> list = new ArrayList<>();
		list.add(MenuItemFactory2.createItem("Edit", "", true, false, () -> TreeActions.openProperties(own, this)));
		list.add(MenuItemFactory2.createItem(isOpen() ? "Stop" : "Play", "", true, false,
				() -> TreeActions.publish(own, this, !isOpen())));
		list.add(MenuItemFactory2.createItem("Preview", "", true, false, () -> TreeActions.showPreview(own, this)));
		list.add(MenuItemFactory2.createItem("Activities", "", true, false,
				() -> TreeActions.showFolderPicker(own, this)));
		list.add(MenuItemFactory2.createItem("New event", "", true, false, () -> TreeActions.openDetails(own, this)));
		list.add(MenuItemFactory2.createItem("Export", "", true, false, () -> TreeActions.exportToFile(own, this)));
		list.add(MenuItemFactory2.createItem("Delete", "", true, false,
				() -> TreeActions.confirmDeleteFolder(own, this)));
		list.add(MenuItemFactory2.createItem("New scene", "", true, false, () -> newScene(own)));
		return list;
	}

	/** Opens the editor of a new scene of the project. */
	public static SceneEditDialog newScene(MainFrame5 own) {
		SceneEditDialog dialog = new SceneEditDialog("Scene", own, null);
		own.getController().registerDialog(dialog);
		dialog.setVisible(true);
		return dialog;
	}
}
