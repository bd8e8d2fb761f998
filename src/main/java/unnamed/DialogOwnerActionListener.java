/*
 * Action listener that, on any action, asks the owner's controller to select the owner's current
 * selection, passing true for both flags.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class DialogOwnerActionListener extends ComponentActionListener {

	final Owner owner;

	DialogOwnerActionListener(Owner owner, Object target, String name, Component component) {
		super(target, name, component);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.getController().select(owner.selection, true, true);
	}

}
