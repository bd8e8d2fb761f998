package unnamed;

/** The rows of the planner's resources table: the project's resources. */
public class TableSourceE extends TableSourceA {

	public TableSourceE(Project3 project) {
		super(project);
	}

	@Override
	protected void fill(ExportBuffer root) {
		addRecords(root, ItemKind.RESOURCE);
	}
}
