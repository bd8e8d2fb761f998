package unnamed;

/**
 * A condition of a timeline track (see {@link EntryEditorFrame}): a numbered, described span of time.
 * While an active condition holds, the track's object is not highlighted ({@link TimelineNode}).
 */
public class Entry2 {

	private final String id;
	private final String text;
	private final long time;
	private final boolean active;
	private final long startTime;
	private final long endTime;

	/**
	 * @param time      the start of the track the condition was made for, in milliseconds
	 * @param startTime the start of the condition's span, in milliseconds
	 * @param endTime   its end, in milliseconds
	 */
	public Entry2(String id, String text, long time, boolean active, long startTime, long endTime) {
		this.id = id;
		this.text = text;
		this.time = time;
		this.active = active;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getDuration() {
		return endTime - startTime;
	}

	/** Whether the condition is switched on. */
	public boolean isEnabled() {
		return active;
	}

	/** Whether the condition is switched on and the time lies in its span. */
	public boolean isActive(long time) {
		return active && time >= startTime && time <= endTime;
	}
}
