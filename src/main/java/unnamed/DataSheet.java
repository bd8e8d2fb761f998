package unnamed;

/** An item's values by key (the name the patches give {@link PropertyBag}). */
public class DataSheet extends PropertyBag {

	/** Puts the value under the key. */
	public void set(String key, Object value) {
		put(key, value);
	}
}
