package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on a collapsed view toolbar (its panel) shows the bar again. */
class CollapseListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	CollapseListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Any release over the panel expands the bar; which button was pressed is not checked.
		toolbar.setCollapsed(false);
	}
}
