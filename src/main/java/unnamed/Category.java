package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * A category of items, shown as a row of RowControls. Its entries are also the segments of a motion
 * (a timeline track's, see {@link TimelineNode}): each moves by its position and turns about its axis
 * over its time; the motion's pose at a time is worked out from them here.
 */
public class Category implements Selectable2 {

	// guard of the category tree's loops (ItemTreeModel): set, the value under which they check their bounds
	private static final Logger2[] flags = new Logger2[0];

	private final Project3 project;
	private final int id;
	private String name;
	final java.util.List<Entry> entries = new java.util.ArrayList<>();
	// how far the motion went at the last time worked out: 0 at its start, 1 at its end
	private double factor;

	/** The category of the name in the open project; null for none. */
	public static Category lookup(String name) {
		Project3 open = AppEnvironment.getInstance().getProject();
		if (open == null || name == null)
			return null;
		for (Category c : open.getCategories())
			if (name.equals(c.getName()))
				return c;
		return null;
	}

	/** The categories of the open project; none when no project is open. */
	public static Category[] values() {
		Project3 open = AppEnvironment.getInstance().getProject();
		return open == null ? new Category[0] : open.getCategories().toArray(new Category[0]);
	}

	/** The list with the category added (none added for null). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List append(List list, Category category) {
		List result = new ArrayList(list);
		if (category != null)
			result.add(category);
		return result;
	}

	/** Puts the geometry (one Java 3D geometry or a list of them) in the shape, in place of what it had. */
	public static void assignGeometry(org.jogamp.java3d.Shape3D shape, Object geometry) {
		shape.removeAllGeometries();
		if (geometry instanceof org.jogamp.java3d.Geometry g)
			shape.addGeometry(g);
		else if (geometry instanceof Collection<?> list)
			for (Object o : list)
				if (o instanceof org.jogamp.java3d.Geometry g)
					shape.addGeometry(g);
	}

	public Category(Project3 project, int id, String name) {
		this.project = project;
		this.id = id;
		this.name = name;
	}

	public static Logger2[] getFlags() {
		return flags;
	}

	public static Logger2[] getLoggers() {
		return flags;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	/** The file name the category is offered under when exported. */
	public String getPath() {
		return name;
	}

	public int getIndex() {
		return id;
	}

	/** The category's points, in the order they were added. */
	public java.util.List<Entry> getEntries() {
		return entries;
	}

	// the line that describes the category in its sheet (EntryEditorFrame2)
	private String tagline = "";

	public String getTagline() {
		return tagline;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	public void addEntry(Entry entry) {
		entries.add(entry);
	}

	public void removeEntry(Entry entry) {
		entries.remove(entry);
	}

	/** Settles the sheet's edits: the entries are numbered 1, 2, ... in their order. */
	public void commit() {
		for (int i = 0; i < entries.size(); i++) {
			entries.get(i).setIndex(i + 1);
		}
	}

	/** The motion's segments: the entries. */
	public List<Entry> getSegments() {
		return entries;
	}

	/** How long the motion lasts: the time of all its segments, in milliseconds. */
	public long getDuration() {
		long duration = 0;
		for (Entry entry : entries) {
			duration += entry.getDuration();
		}
		return duration;
	}

	// the object the motion was recorded on; null when none
	private Object target;

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public double getFactor() {
		return factor;
	}

	/**
	 * The move of a segment at the fraction of its time, in its own frame: its position times the
	 * fraction. The frame reached before it, the offset there and the base do not change it; the caller
	 * composes them.
	 */
	public static c.w interpolateSegment(c.p global, c.x previousOffset, c.s base, Entry segment, double fraction) {
		return new c.w(segment.getPosition().x * fraction, segment.getPosition().y * fraction,
				segment.getPosition().z * fraction);
	}

	/**
	 * The pose at the fraction of the segment: the segment's turn and move applied to the pose reached
	 * before it (turns and offsets as {@link TimelineNode#rebuildMatrices} accumulates them), then moved
	 * by the base.
	 */
	public c.r interpolateAtSegment(int index, ArrayList<c.p> globals, ArrayList<c.x> offsets, c.s base,
			double fraction) {
		Entry segment = entries.get(index);
		Matrix4d turn = segment.getTransform(fraction);
		Matrix4d pose = new Matrix4d(turn);
		pose.mul(globals.get(index));
		c.w offset = new c.w(offsets.get(index));
		turn.transform(offset);
		c.w move = interpolateSegment(globals.get(index), offsets.get(index), base, segment, fraction);
		pose.setTranslation(new org.jogamp.vecmath.Vector3d(offset.x + move.x, offset.y + move.y,
				offset.z + move.z));
		c.r result = new c.r(base);
		result.mul(pose);
		return result;
	}

	/**
	 * The pose at the time, for a motion started at the start time (both in milliseconds): the segment
	 * running then, at the fraction of it gone; the first pose before the start, the last after the end.
	 * The flag is set when the time falls inside the motion.
	 */
	public c.r interpolate(long start, long time, ArrayList<Long> timestamps, ArrayList<c.p> globals,
			ArrayList<c.x> offsets, c.s base, boolean[] inside) {
		long elapsed = time - start;
		long duration = getDuration();
		inside[0] = elapsed >= 0 && elapsed <= duration && !entries.isEmpty();
		factor = duration > 0 ? Math.max(0, Math.min(1, elapsed / (double) duration)) : 0;
		if (entries.isEmpty() || elapsed <= 0) {
			c.r result = new c.r(base);
			result.mul(globals.get(0));
			return result;
		}
		if (elapsed >= duration) {
			return interpolateAtSegment(entries.size() - 1, globals, offsets, base, 1);
		}
		int index = 0;
		while (index + 1 < timestamps.size() - 1 && timestamps.get(index + 1) <= elapsed) {
			index++;
		}
		long length = timestamps.get(index + 1) - timestamps.get(index);
		double fraction = length > 0 ? (elapsed - timestamps.get(index)) / (double) length : 1;
		return interpolateAtSegment(index, globals, offsets, base, fraction);
	}

	/** Writes the motion: its id, name and segments. */
	public void writeTo(DataOutputStream output, String extension, boolean relativePaths, Path assetDir)
			throws IOException {
		output.writeInt(id);
		output.writeUTF(name);
		output.writeInt(entries.size());
		for (Entry entry : entries) {
			output.writeInt(entry.getId());
			output.writeFloat(entry.getPosition().x);
			output.writeFloat(entry.getPosition().y);
			output.writeFloat(entry.getPosition().z);
			output.writeFloat(entry.getAngle());
			output.writeUTF(entry.getLabel());
			output.writeLong(entry.getTime());
			output.writeUTF(entry.getNote());
		}
	}

	/**
	 * Writes the category to the archive, in the entry of the first name (the second names the format):
	 * its segments, or only the given ones.
	 */
	public void writeTo(ExportWriter writer, String entryName, String format, Collection<? extends Entry> only,
			boolean relativePaths, Path assetDir) throws IOException {
		DataOutputStream output = writer.begin(entryName);
		output.writeUTF(format);
		Category written = this;
		if (only != null) {
			written = new Category(project, id, name);
			for (Entry entry : entries) {
				if (only.contains(entry)) {
					written.entries.add(entry);
				}
			}
		}
		written.writeTo(output, format, relativePaths, assetDir);
		writer.end();
		writer.finish();
	}

	/** The motion's menu (see {@link ItemActions}): its segments, its editor, its export and its deletion. */
	@Override
	public List<MenuEntry> buildMenuItems(Object source) {
		MainFrame5 frame = project.getMainFrame();
		List<MenuEntry> entries = new ArrayList<>();
		entries.add(MenuItemFactory2.createItem("Segments", "", true, false, () -> ItemActions.openObjectList(project, this)));
		entries.add(MenuItemFactory2.createItem("Edit", "", true, false, () -> ItemActions.openEditor(frame, this)));
		entries.add(MenuItemFactory2.createItem("Export", "", true, false, () -> ItemActions.exportToFile(frame, this)));
		entries.add(MenuItemFactory2.createItem("Delete", "", true, false, () -> ItemActions.confirmDelete(frame, this)));
		return entries;
	}

	// ---- the point editor's (PointEditorFrame) names of these members

	/** {@link #getTagline()}. */
	public String c() {
		return getTagline();
	}

	/** {@link #setTagline}. */
	public void a(String tagline) {
		setTagline(tagline);
	}

	/** {@link #commit()}. */
	public void s() {
		commit();
	}

	/** {@link #addEntry}. */
	public void a(Entry entry) {
		addEntry(entry);
	}

	/** {@link #getEntries()}. */
	public java.util.List<Entry> p() {
		return getEntries();
	}
}
