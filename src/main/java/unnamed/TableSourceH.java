package unnamed;

/** The rows of the planner's chart table: the activities, by business, with their periods and status. */
public class TableSourceH extends TableSourceA {

	public TableSourceH(Project3 project) {
		super(project);
	}
}
