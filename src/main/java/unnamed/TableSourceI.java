package unnamed;

/** The rows of the planner's history table: the changes made to the project, oldest first. */
public class TableSourceI extends TableSourceA {

	public TableSourceI(Project3 project) {
		super(project);
	}

	@Override
	protected void fill(ExportBuffer root) {
		for (Taggable change : project.getHistory()) {
			root.add(new NodeWrapper(change));
		}
	}
}
