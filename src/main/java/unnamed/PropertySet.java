package unnamed;

/** A group of an element's values (the name the panels give {@link PropertyBag}). */
public class PropertySet extends PropertyBag {

	/** Adds the other group's values (replacing those of the same key). */
	public void merge(PropertyBag other) {
		if (other != null)
			putAll(other);
	}
}
