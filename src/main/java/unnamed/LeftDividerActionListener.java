package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** The left button of the viewer window's divider: hides the site map (the docks take the window); the view toggle follows. */
class LeftDividerActionListener extends ComponentActionListener {

	final MainToolBar owner;

	LeftDividerActionListener(MainToolBar owner, Object target, String name, Component component) {
		super(target, name, component);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.viewToggle != null && owner.viewToggle.isSelected() != true)
			owner.toggleView();
	}
}
