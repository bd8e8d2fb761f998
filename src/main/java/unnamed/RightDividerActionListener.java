package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** The right button of the viewer window's divider: shows the site map again; the view toggle follows. */
class RightDividerActionListener extends ComponentActionListener {

	final MainToolBar owner;

	RightDividerActionListener(MainToolBar owner, Object target, String name, Component component) {
		super(target, name, component);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.viewToggle != null && owner.viewToggle.isSelected() != false)
			owner.toggleView();
	}
}
