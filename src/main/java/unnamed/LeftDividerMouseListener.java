package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** After the left divider button is used, the other one is offered (the divider moves back with it). */
class LeftDividerMouseListener extends MouseAdapter {

	private final MainToolBar owner;

	LeftDividerMouseListener(MainToolBar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (owner.rightDividerButton != null)
			owner.rightDividerButton.setVisible(true);
	}
}
