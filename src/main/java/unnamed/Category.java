package unnamed;

// A category of items, shown as a row of RowControls.
public class Category {

	private final Project3 project;
	private final int id;
	private String name;
	private final java.util.List<Entry> entries = new java.util.ArrayList<>();

	public Category(Project3 project, int id, String name) {
		this.project = project;
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The category's points, in the order they were added. */
	public java.util.List<Entry> getEntries() {
		return entries;
	}
}
