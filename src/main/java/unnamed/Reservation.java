package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Calendar;

import geom.Matrix42;
import geom.Point3f;

/**
 * A key of a timeline track: while the time lies in its span, the track hangs on another track (its
 * target, {@link #timelineNode}) and moves with it. A linked key moves the track between two anchor
 * points (scaled, maybe reversed); a fixed key holds it at a fixed matrix and offset.
 */
public class Reservation {

	/** The track the key's track hangs on while the key holds; null when none is chosen. */
	public TimelineNode timelineNode;

	private String name = "";
	private String note = "";
	// the target's name as read from a file, until the target is found again
	private String targetName = "";
	private long start;
	private long end;
	private boolean enabled = true;
	private boolean reversed;
	private boolean fixed;
	private boolean linked;
	private double scale = 1;
	private Point3f anchorA = new Point3f();
	private Point3f anchorB = new Point3f();
	private Matrix42 fixedMatrix = GeometryUtil.identity();
	private Matrix42 fixedOffset = GeometryUtil.identity();
	private final PriceQuote priceQuote = new PriceQuote();

	public Reservation() {
	}

	public Reservation(String name, TimelineNode target, long start, long end) {
		this.name = name;
		this.timelineNode = target;
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public TimelineNode getTarget() {
		return timelineNode;
	}

	public void setTarget(TimelineNode target) {
		this.timelineNode = target;
	}

	/** The name of the target, also when it is not found (yet). */
	public String getTargetName() {
		return timelineNode != null ? timelineNode.getName() : targetName;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getStartTime() {
		return start;
	}

	public long getEndTime() {
		return end;
	}

	/** The start of the key's span, as a calendar. */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		return calendar;
	}

	/** The length of the key's span, as a calendar counted from the epoch. */
	public Calendar getPeriod() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(end - start);
		return calendar;
	}

	public PriceQuote getPriceQuote() {
		return priceQuote;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the key is on and the time lies in its span. */
	public boolean covers(long time) {
		return enabled && time >= start && time <= end;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public Point3f getAnchorA() {
		return anchorA;
	}

	public void setAnchorA(Point3f anchorA) {
		this.anchorA = anchorA;
	}

	public Point3f getAnchorB() {
		return anchorB;
	}

	public void setAnchorB(Point3f anchorB) {
		this.anchorB = anchorB;
	}

	public Matrix42 getFixedMatrix() {
		return fixedMatrix;
	}

	public void setFixedMatrix(Matrix42 fixedMatrix) {
		this.fixedMatrix = fixedMatrix;
	}

	public Matrix42 getFixedOffset() {
		return fixedOffset;
	}

	public void setFixedOffset(Matrix42 fixedOffset) {
		this.fixedOffset = fixedOffset;
	}

	/** Writes the key as the older files hold it: name, target, span and whether it is on. */
	public void writeKeyFrame(DataOutputStream output, String extension, boolean relativePaths, Path assetDir)
			throws IOException {
		output.writeUTF(name);
		output.writeUTF(getTargetName());
		output.writeLong(start);
		output.writeLong(end);
		output.writeBoolean(enabled);
	}

	/** Writes the whole key; {@link #readKey} reads it back. */
	public void writeKey(DataOutputStream output, String extension, boolean relativePaths, Path assetDir)
			throws IOException {
		writeKeyFrame(output, extension, relativePaths, assetDir);
		output.writeUTF(note);
		output.writeBoolean(reversed);
		output.writeBoolean(fixed);
		output.writeBoolean(linked);
		output.writeDouble(scale);
		for (Point3f p : new Point3f[] { anchorA, anchorB }) {
			output.writeFloat(p.x);
			output.writeFloat(p.y);
			output.writeFloat(p.z);
		}
		Euler.write(fixedMatrix, output);
		Euler.write(fixedOffset, output);
	}

	/** Reads a key {@link #writeKey} wrote; its target is known by name only until the track is found. */
	public void readKey(DataInputStream input, String extension) throws IOException {
		name = input.readUTF();
		targetName = input.readUTF();
		start = input.readLong();
		end = input.readLong();
		enabled = input.readBoolean();
		note = input.readUTF();
		reversed = input.readBoolean();
		fixed = input.readBoolean();
		linked = input.readBoolean();
		scale = input.readDouble();
		for (Point3f p : new Point3f[] { anchorA, anchorB }) {
			p.set(input.readFloat(), input.readFloat(), input.readFloat());
		}
		fixedMatrix.set(Euler.read(input, false));
		fixedOffset.set(Euler.read(input, false));
	}
}
