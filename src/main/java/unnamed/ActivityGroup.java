package unnamed;

import java.util.ArrayList;

/** A conflict of the schedule: activities whose periods overlap on the same models (project nodes). */
public class ActivityGroup {

	private final String name;
	private final ArrayList<Activity> activities = new ArrayList<>();
	private final ArrayList<ProjectNode> projectNodes = new ArrayList<>();

	public ActivityGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Activity> getActivityList() {
		return activities;
	}

	public ArrayList<ProjectNode> getProjectNodes() {
		return projectNodes;
	}
}
