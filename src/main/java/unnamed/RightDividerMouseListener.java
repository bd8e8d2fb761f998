package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** After the right divider button is used, the other one is offered (the divider moves back with it). */
class RightDividerMouseListener extends MouseAdapter {

	private final MainToolBar owner;

	RightDividerMouseListener(MainToolBar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (owner.leftDividerButton != null)
			owner.leftDividerButton.setVisible(true);
	}
}
