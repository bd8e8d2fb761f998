package unnamed;

/** The rows of the planner's events table: the project's events. */
public class TableSourceF extends TableSourceA {

	public TableSourceF(Project3 project) {
		super(project);
	}

	@Override
	protected void fill(ExportBuffer root) {
		addRecords(root, ItemKind.EVENT);
	}
}
