package unnamed;

/**
 * The key of one value of an item (see {@link ItemKey#getValue}): what a property row shows and edits.
 * Options are mostly enum constants, grouped by the kind of item they belong to.
 */
public interface Option {

	String name();

	/** This option as one of the given kind; null when it is of another kind. */
	default <T extends Option> T narrow(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
