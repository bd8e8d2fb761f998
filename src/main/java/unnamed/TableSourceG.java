package unnamed;

/** The rows of the planner's models table: each model of the project with the activities linked to it. */
public class TableSourceG extends TableSourceA {

	public TableSourceG(Project3 project) {
		super(project);
	}

	@Override
	protected void fill(ExportBuffer root) {
		for (ProjectNode node : project.getNodes()) {
			ExportBuffer model = new ExportBuffer();
			model.add(new NodeWrapper(node));
			for (Activity activity : node.getActivities()) {
				model.add(new NodeWrapper(activity));
			}
			root.add(model);
		}
	}
}
