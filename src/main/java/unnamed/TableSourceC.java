package unnamed;

/** The rows of the planner's modules table: the project's modules. */
public class TableSourceC extends TableSourceA {

	public TableSourceC(Project3 project) {
		super(project);
	}

	@Override
	protected void fill(ExportBuffer root) {
		addRecords(root, ItemKind.MODULE);
	}
}
