package unnamed;

/** A change of the records tree of the records browser ({@link TreeTableSource}), told to its {@link TreeTableListener}s. */
public class TreeEvent extends NodeEvent {

	public TreeEvent(Object source, Object node, PropertyBag data) {
		super(source, node, data);
	}
}
