package unnamed;

/**
 * An entry of the item list ({@link ItemListDialog2}) that can be opened into the current session: it carries
 * the properties it is opened with.
 */
public interface EditableItem extends ListItem {

	/** The properties the item is opened with. */
	PropertyBag getProperties();

	/** Opens the category node into the container: the node goes in at its end, and the container tells its listeners. */
	static void openNode(ItemNode node, Container2 container) {
		if (!container.getItems().contains(node)) {
			container.insert(node, null, null, true, -1, null);
		}
	}
}
