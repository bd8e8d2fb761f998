package unnamed;

/** An item of a model tree: its name, its place in the order of its import, and its attributes. */
public class Item {

	public int order;
	public final PropertyBag attributes = new PropertyBag();
	private String name;

	public Item(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
