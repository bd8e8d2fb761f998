package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Hears the views of the environment (see {@link AppEnvironment#register(ViewListener)}): the mouse on a view's
 * controls and the views' changes. The records tree of the records browser ({@link TreeTableSource}) is one.
 */
public class ViewListener extends MouseAdapter {

	protected ViewListener() {
	}
}
