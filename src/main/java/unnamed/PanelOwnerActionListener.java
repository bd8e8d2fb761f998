/*
 * Action listener bound to a MainToolBar that calls apply on the toolbar's frame whenever an
 * action fires.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class PanelOwnerActionListener extends ComponentActionListener {

	final MainToolBar owner;

	PanelOwnerActionListener(MainToolBar owner, Object target, String name, Component component) {
		super(target, name, component);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.frame.apply();
	}

}
