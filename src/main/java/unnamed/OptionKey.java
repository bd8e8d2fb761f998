package unnamed;

/** A named attribute of an element, the key of its exported values. */
public interface OptionKey {

	/** This key as the given kind of key; null when it is another kind. */
	default <T> T asType(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	/** {@link #asType}. */
	default <T> T as(Class<T> type) {
		return asType(type);
	}

	/** The key's name. */
	default String name() {
		return toString();
	}

	/** The key's title in a property sheet: its name. */
	default Messages getMessage() {
		return new Messages(name());
	}
}
