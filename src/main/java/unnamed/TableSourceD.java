package unnamed;

/** The rows of the planner's activities table: the project's activities. */
public class TableSourceD extends TableSourceA {

	public TableSourceD(Project3 project) {
		super(project);
	}

	@Override
	protected void fill(ExportBuffer root) {
		addRecords(root, ItemKind.ACTIVITY);
	}
}
