package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * An entry of the format and item lists (format combos, item lists): it can tell whether another
 * entry stands for the same thing, and may carry the origin of the region it stands for.
 */
public interface ListItem extends DetailModel {

	/** Whether the other entry stands for the same thing as this one. */
	default boolean matches(ListItem other) {
		return equals(other);
	}

	/** The origin of the region the entry stands for; null when it stands for none. */
	default Tuple3d getBounds() {
		return null;
	}
}
