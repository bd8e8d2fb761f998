package unnamed;

/** An item's values (its property map) taken when a drag starts; the drag works from them. */
public class Snapshot extends PropertyBag {

	private static final long serialVersionUID = 1L;

	public Snapshot(PropertyBag values) {
		if (values != null)
			putAll(values);
	}
}
