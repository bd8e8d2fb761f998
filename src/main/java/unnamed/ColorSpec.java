package unnamed;

import java.awt.Color;

/** The colours of the guides drawn while items are edited. */
public final class ColorSpec {

	/** the colour of the arrows at the ends of a path */
	public static final Color arrowColor = Color.ORANGE;

	private ColorSpec() {
	}
}
