package unnamed;

/** The rows of the planner's weeks table: the project's weeks. */
public class TableSourceB extends TableSourceA {

	public TableSourceB(Project3 project) {
		super(project);
	}

	@Override
	protected void fill(ExportBuffer root) {
		addRecords(root, ItemKind.WEEK);
	}
}
