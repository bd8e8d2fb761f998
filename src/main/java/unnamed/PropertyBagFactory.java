package unnamed;

// Makes property bags from alternating keys and values.
public class PropertyBagFactory {

	public static PropertyBag create(String... keysAndValues) {
		PropertyBag bag = new PropertyBag();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			bag.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return bag;
	}
}
