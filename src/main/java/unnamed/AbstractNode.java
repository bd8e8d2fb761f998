package unnamed;

import java.util.Map;

/** An item whose values are exported as a CSV row: the labels of its values and the values, formatted. */
public interface AbstractNode {

	/** The labels of the item's values, by key, in the order of the columns. */
	Map<OptionKey, String> getAttributeLabels();

	/** The item's values as text, by key. */
	Map<OptionKey, String> getAttributeValues();
}
