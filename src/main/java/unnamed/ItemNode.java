package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree of categories ({@link ItemTreeModel}): the root (no category) or a category, with
 * the nodes below it. The tree is exported as an {@link ExportBuffer} for the tree tables.
 */
public class ItemNode implements ListItem {

	private final ItemTreeModel model;
	private Category category;
	private ItemNode parent;
	private final List<ItemNode> children = new ArrayList<>();

	public ItemNode(ItemTreeModel model) {
		this.model = model;
	}

	// an entry that is not a category: a format of the format combos (the user defined one), shown by its name
	private FormatKind kind;
	private String name;

	public ItemNode(ItemTreeModel model, ItemNode parent, FormatKind kind, String name, Category category) {
		this.model = model;
		this.parent = parent;
		this.kind = kind;
		this.name = name;
		this.category = category;
	}

	public FormatKind getKind() {
		return kind;
	}

	public ItemTreeModel getModel() {
		return model;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public ItemNode getParent() {
		return parent;
	}

	public List<ItemNode> getChildren() {
		return children;
	}

	public void addChild(ItemNode child) {
		child.parent = this;
		children.add(child);
	}

	/** Adds a node for the category below this one, unless the tree holds it already. */
	public void insertCategory(Category category) {
		if (find(category) == null) {
			ItemNode node = new ItemNode(model);
			node.setCategory(category);
			addChild(node);
		}
	}

	/** Takes the node of the category (with the nodes below it) out of the tree; whether it was there. */
	public boolean removeCategory(Category category) {
		ItemNode node = find(category);
		if (node == null || node.parent == null) {
			return false;
		}
		node.parent.children.remove(node);
		node.parent = null;
		return true;
	}

	/** The node of the category in the tree below (and with) this one; null when none. */
	public ItemNode find(Category category) {
		if (this.category == category && category != null) {
			return this;
		}
		for (ItemNode child : children) {
			ItemNode found = child.find(category);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The tree below this node as an export buffer: the node's category, then its children; finished at the top. */
	public ExportBuffer toExportBuffer(boolean top) {
		ExportBuffer buffer = new ExportBuffer();
		buffer.add(new NodeWrapper(category));
		for (ItemNode child : children) {
			buffer.add(child.toExportBuffer(false));
		}
		if (top) {
			buffer.finish();
		}
		return buffer;
	}

	@Override
	public String toString() {
		return category != null ? category.getName() : name != null ? name : "";
	}
}
