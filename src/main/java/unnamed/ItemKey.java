package unnamed;

/** Identifies an item to the metadata statements that apply to it. */
public interface ItemKey {

	/** The item's value under the option (what a property row shows); null when the item has none. */
	default Object getValue(Option key) {
		return null;
	}

	/** Sets the item's value under the option; whether the item took it (with notify its observers hear it). */
	default boolean setValue(Option key, Object value, boolean notify) {
		return false;
	}

	/** The key of a row that stands for no value (a row left out of a sheet). */
	Option NO_PROPERTY = () -> "NO_PROPERTY";

	/** How the item is named in its property sheet: its name value, else its text. */
	default String getLabel() {
		Object name = getValue(ValueField.NAME);
		return name != null ? name.toString() : toString();
	}

	/** Lets the observer hear the item's value under the option when it changes; items that tell none keep none. */
	default void addObserver(Option key, java.util.Observer observer) {
	}

	default void removeObserver(Option key, java.util.Observer observer) {
	}

	/** The item's name; its text by default. */
	default String getName() {
		return toString();
	}

	/** The options the item has values under; none by default. */
	default java.util.stream.Stream<Option> keys() {
		return java.util.stream.Stream.empty();
	}

	/** How the row of the option (with the value) may be used; changed, by default. */
	default Access getState(Option key, Object value) {
		return Access.ENABLED;
	}
}
