package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geom.Matrix42;

/**
 * A row of the planner's scene tree and timeline: a scene ({@link Folder}) or one of its tracks
 * ({@link TimelineNode}). A row has a name, a time span (drawn as a bar), a frame in the scene, the rows
 * it follows (its links, or targets) and those that follow it (sources), and the problems found in it.
 */
public abstract class TreeEntry implements Selectable2 {

	/** The problems found in a row: a title and a text each, in the order found. */
	public static class Issues {
		private final Map<String, String> entries = new LinkedHashMap<>();

		public void add(String title, String text) {
			entries.put(title, text);
		}

		public void clear() {
			entries.clear();
		}

		public boolean isEmpty() {
			return entries.isEmpty();
		}

		/** The problems, each formatted with the pattern (title, then text), one a line when multiline. */
		public String format(String pattern, boolean multiline) {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> entry : entries.entrySet()) {
				if (text.length() > 0 && multiline) {
					text.append('\n');
				}
				text.append(String.format(pattern, entry.getKey(), entry.getValue()));
			}
			return text.toString();
		}
	}

	private static final Metrics METRICS = new Metrics(40, 200, 20);

	/** The row above this one (a track's scene), or null. */
	protected TreeEntry owner;
	/** The scene the row belongs to (a scene's own, for a scene). */
	protected Folder project;
	protected final Project3 host;
	protected String id = "";
	protected String name = "";
	protected Calendar startCalendar = Calendar.getInstance();
	protected Calendar endCalendar = Calendar.getInstance();
	private Calendar tempCalendar = Calendar.getInstance();
	/** The row's place in its scene, and that place in the world (the scene's frame applied). */
	protected Matrix42 offsetMatrix = GeometryUtil.identity();
	protected Matrix42 worldMatrix = GeometryUtil.identity();
	/** The rows that follow this one, and the rows it follows (its links). */
	protected ArrayList<TreeEntry> sources = new ArrayList<>();
	protected ArrayList<TreeEntry> targets = new ArrayList<>();
	protected final Issues log = new Issues();
	protected final PropertyBag attributes = new PropertyBag();
	protected int rowY;
	protected boolean flagged;
	protected boolean hovered;

	protected TreeEntry(TreeEntry owner, Project3 host) {
		this.owner = owner;
		this.host = host;
		if (this instanceof Folder folder) {
			project = folder;
		} else if (owner instanceof Folder folder) {
			project = folder;
		} else if (owner != null) {
			project = owner.project;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The project the row was made in. */
	public Project3 getHost() {
		return host;
	}

	/** The scene of the row. */
	public TreeEntry getFolder() {
		return project;
	}

	/** The scene the row hangs in: its owner when that is a scene, else its own scene. */
	public TreeEntry getParentFolder() {
		return owner instanceof Folder ? owner : project;
	}

	public TreeEntry getOwner() {
		return owner;
	}

	public void setOwner(TreeEntry owner) {
		this.owner = owner;
	}

	/** Makes the row follow the other: the other lists it among the rows that follow it. */
	public void assignOwner(TreeEntry other) {
		if (!other.sources.contains(this)) {
			other.sources.add(this);
		}
	}

	public ArrayList<TreeEntry> getSources() {
		return sources;
	}

	public ArrayList<TreeEntry> getTargets() {
		return targets;
	}

	/** The rows this one follows. */
	public ArrayList<TreeEntry> getLinks() {
		return targets;
	}

	/** Makes this row follow the other. */
	public void addEntry(TreeEntry other) {
		if (!targets.contains(other)) {
			targets.add(other);
		}
	}

	/** Keeps the other among the rows this one follows. */
	public void attachEntry(TreeEntry other) {
		addEntry(other);
	}

	/** The rows below this one in the tree. */
	public ArrayList<? extends TreeEntry> getChildNodes() {
		return sources;
	}

	public Calendar getStart() {
		return startCalendar;
	}

	public void setStart(Calendar start) {
		if (start != startCalendar) {
			startCalendar.setTimeInMillis(start.getTimeInMillis());
		}
	}

	public Calendar getEndCalendar() {
		return endCalendar;
	}

	public void setEnd(Calendar end) {
		if (end != endCalendar) {
			endCalendar.setTimeInMillis(end.getTimeInMillis());
		}
	}

	/** The calendar the row uses as it works out times. */
	public Calendar getTempCalendar() {
		return tempCalendar;
	}

	public void setTempCalendar(Calendar calendar) {
		this.tempCalendar = calendar;
	}

	/** When the row's time counts from: the latest end of the rows it follows, else its scene's start. */
	public Calendar getReferenceStart() {
		Calendar reference = null;
		for (TreeEntry target : targets) {
			if (reference == null || target.getEndCalendar().after(reference)) {
				reference = target.getEndCalendar();
			}
		}
		if (reference == null && project != null && project != this) {
			reference = project.getStart();
		}
		return reference != null ? reference : startCalendar;
	}

	public Calendar getCalendar() {
		return getStart();
	}

	public Calendar getDate() {
		return getStart();
	}

	public long getStartMillis() {
		return getStart().getTimeInMillis();
	}

	public String getDurationText() {
		return FormHelper.formatDuration(getEndCalendar().getTimeInMillis() - getStart().getTimeInMillis());
	}

	public Matrix42 getOffsetMatrix() {
		return offsetMatrix;
	}

	/** The row's frame in the world. */
	public Matrix42 getMatrix() {
		return worldMatrix;
	}

	public boolean hasErrors() {
		return !log.isEmpty();
	}

	public Issues getFormatter() {
		return log;
	}

	/** Where the row's bar starts down the timeline. */
	public int getTop() {
		return rowY;
	}

	/** Moves the row's bar down the timeline; whether that was taken. */
	public boolean setRowY(int rowY) {
		this.rowY = rowY;
		return true;
	}

	public Metrics getMetrics() {
		return METRICS;
	}

	public String getPositionText() {
		return "";
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/** An attribute as text; empty when not set. */
	public String getField(String key) {
		Object value = attributes.get(key);
		return value != null ? value.toString() : "";
	}

	public String getDetail() {
		return getTypeLabel();
	}

	/** The names of the rows this one follows. */
	public String getTransition() {
		List<String> names = new ArrayList<>();
		for (TreeEntry target : targets) {
			names.add(target.getName());
		}
		return String.join(", ", names);
	}

	public String getTypeLabel() {
		return "";
	}

	/** A text of the row for its info window. */
	public String describe() {
		return name;
	}

	/**
	 * Draws the row's label at the left of the timeline; whether the mouse is on it.
	 * @param render whether to draw, or only to test the mouse
	 */
	public boolean drawRow(boolean render, c.u origin, java.awt.Graphics2D graphics, Calendar lastCal,
			RecurringRule interval, TreeSettings sel, int rangeStop) {
		return false;
	}

	/** Draws the row's bar in the timeline; whether the mouse is on it. */
	public boolean drawEntry(boolean render, c.u origin, java.awt.Graphics2D graphics, Calendar rightCal,
			RecurringRule interval, TreeSettings sel, int rangeStop) {
		return false;
	}

	/** Writes the row as a line of a report; whether it wrote. */
	public boolean writeTo(DataOutputStream output) {
		return false;
	}

	/** Writes what every row has: id, name and time span. */
	public void writeHeader(DataOutputStream output, String extension, boolean relativePaths, Path assetDir)
			throws IOException {
		output.writeUTF(id);
		output.writeUTF(name);
		output.writeLong(startCalendar.getTimeInMillis());
		output.writeLong(endCalendar.getTimeInMillis());
	}

	/** Writes the row; {@link #readNode} reads it back. */
	public void writeNode(DataOutputStream output, String extension, boolean relativePaths, Path assetDir) {
		try {
			writeHeader(output, extension, relativePaths, assetDir);
		} catch (IOException e) {
			Log.logger.debug(e.toString());
		}
	}

	public void readNode(DataInputStream input, String extension) {
		if (input == null) {
			return;
		}
		try {
			id = input.readUTF();
			name = input.readUTF();
			startCalendar.setTimeInMillis(input.readLong());
			endCalendar.setTimeInMillis(input.readLong());
		} catch (IOException e) {
			Log.logger.debug(e.toString());
		}
	}

	/** The entries of the row's right-click menu. */
	public ArrayList<MenuEntry> getMenuItems(Object at) {
		return new ArrayList<>();
	}

	@Override
	public List<MenuEntry> buildMenuItems(Object source) {
		return getMenuItems(source);
	}

	@Override
	public String toString() {
		return name;
	}
}
