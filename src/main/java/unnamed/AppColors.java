package unnamed;

import java.awt.Color;

// Colours the user interface marks states with.
public final class AppColors {

	/** A value that is usable but not as expected (e.g. a path that does not exist yet). */
	public static final Color WARNING = new Color(230, 140, 0);

	private AppColors() {
	}
}
