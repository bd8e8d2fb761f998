package unnamed;

import java.util.Calendar;

/** An event of a scene (see {@link EventEditFrame}): a named moment, from its start to its end time. */
public class EventRecord {

	private String name = "";
	private final Calendar startTime = Calendar.getInstance();
	private final Calendar endTime = Calendar.getInstance();

	public String getText() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}
}
