package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one of the planner's tables, taken from the project: here the businesses with their
 * activities (and the activities of no business); the other sources list other records. The tables
 * attached are shown the rows again when the project changes.
 */
public class TableSourceA {

	protected final Project3 project;
	private final List<TreeTableBase> views = new ArrayList<>();

	public TableSourceA(Project3 project) {
		this.project = project;
	}

	public Project3 getProject() {
		return project;
	}

	/** The rows as an exported tree under the project. */
	public ExportBuffer getElement() {
		ExportBuffer root = new ExportBuffer();
		root.add(new NodeWrapper(project));
		fill(root);
		root.finish();
		return root;
	}

	protected void fill(ExportBuffer root) {
		for (EntryRecord business : project.getRecords(ItemKind.BUSINESS)) {
			ExportBuffer group = new ExportBuffer();
			group.add(new NodeWrapper(business));
			for (EntryRecord activity : project.getRecords(ItemKind.ACTIVITY)) {
				if (activity.getOwner() == business) {
					group.add(new NodeWrapper(activity));
				}
			}
			root.add(group);
		}
		for (EntryRecord activity : project.getRecords(ItemKind.ACTIVITY)) {
			if (activity.getOwner() == null) {
				root.add(new NodeWrapper(activity));
			}
		}
	}

	/** Adds the records of the kind as rows. */
	protected void addRecords(ExportBuffer root, ItemKind kind) {
		for (EntryRecord record : project.getRecords(kind)) {
			root.add(new NodeWrapper(record));
		}
	}

	public void attachView(TreeTableBase view) {
		views.add(view);
	}

	public void refresh() {
		ExportBuffer element = getElement();
		for (TreeTableBase view : views) {
			view.reload(element);
		}
	}
}
