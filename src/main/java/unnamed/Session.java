package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A session of work on the project: its activities, shown or hidden in the lists; the current one is the session open now. */
public class Session {

	private static final Session current = new Session();

	private final List<Activity> activities = new ArrayList<>();
	private boolean visible = true;

	public static Session current() {
		return current;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Whether the session has something to show: at least one activity. */
	public boolean isReady() {
		return !activities.isEmpty();
	}
}
