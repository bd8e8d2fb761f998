package unnamed;

/** A thing known by an id; picks of its id count as picks of the thing. */
public interface Identifiable {

	Object getId();

	/** The thing's settings: name to {@link Setting}. */
	PropertyBag getSettings();
}
