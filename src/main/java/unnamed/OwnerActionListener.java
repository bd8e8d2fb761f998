/*
 * Action listener that refreshes MainFrame2's static icon panel on each action, keeping a
 * MainFrame2 owner beside the base fields.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class OwnerActionListener extends ComponentActionListener {

	final MainFrame2 owner;

	OwnerActionListener(MainFrame2 owner, Object target, String name, Component component) {
		super(target, name, component);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame2.iconPanel.refresh();
	}

}
