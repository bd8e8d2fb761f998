package unnamed;

import geom.Vector3f;

/** A point of a category (a sheet of the point editor): its place, its turn about an axis, how long it lasts and a note. */
public class Entry {

	private final int id;
	private final Category category;
	private final Vector3f position;
	private final float angle;
	private final String label;
	private final long time;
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
}
