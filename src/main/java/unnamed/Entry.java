package unnamed;

import geom.Vector3f;

/** A point of a category (a sheet of the point editor): its place, its turn about an axis, how long it lasts and a note. */
public class Entry {

	private int id;
	private final Category category;
	private final Vector3f position;
	private final float angle;
	private final String label;
	private long time;
	private final String note;

	/** angle in radians about the axis named by label; time in milliseconds. */
	public Entry(int id, Category category, float x, float y, float z, float angle, String label, long time, String note) {
		this.id = id;
		this.category = category;
		this.position = new Vector3f(x, y, z);
		this.angle = angle;
		this.label = label;
		this.time = time;
		this.note = note;
	}

	public int getId() {
		return id;
	}

	public Category getCategory() {
		return category;
	}

	public Vector3f getPosition() {
		return position;
	}

	public float getAngle() {
		return angle;
	}

	public String getLabel() {
		return label;
	}

	public long getTime() {
		return time;
	}

	public String getNote() {
		return note;
	}

	/** The axis the entry turns about (its label). */
	public String getDirection() {
		return label;
	}

	/** The entry's lot number (its note). */
	public String getLoteNumber() {
		return note;
	}

	/** Renumbers the entry (its id), e.g. after an entry before it was removed. */
	public void setIndex(int index) {
		this.id = index;
	}

	/** The entry's time, in milliseconds. */
	public long getValue() {
		return time;
	}

	public void setValue(long time) {
		this.time = time;
	}

	/** How long the entry's segment of a motion lasts: its time. */
	public long getDuration() {
		return time;
	}

	/** The segment's turn at the fraction of its time: its angle times the fraction about the axis its label names (x, y or z). */
	public c.p getTransform(double fraction) {
		c.p m = new c.p();
		m.setIdentity();
		double a = angle * fraction;
		switch (label == null ? "" : label.toLowerCase()) {
		case "x":
			m.rotX(a);
			break;
		case "y":
			m.rotY(a);
			break;
		case "z":
			m.rotZ(a);
			break;
		default:
			break;
		}
		return m;
	}

	/** A line of a report: only its label. */
	public Entry(String label) {
		this(0, null, 0f, 0f, 0f, 0f, label, 0L, null);
	}

	// ---- the point editor's (PointEditorFrame) names of these members

	/** {@link #getId()}. */
	public int a() {
		return getId();
	}

	/** {@link #getPosition()}. */
	public Vector3f r() {
		return getPosition();
	}

	/** {@link #getAngle()}. */
	public float f() {
		return getAngle();
	}

	/** {@link #getDirection()}. */
	public String e() {
		return getDirection();
	}

	/** {@link #getDuration()}. */
	public long m() {
		return getDuration();
	}

	/** {@link #getNote()}. */
	public String q() {
		return getNote();
	}
}
