package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Removes all the keys of the edited node, and their rows. */
class ClearListener implements ActionListener {
	final ExtraSettingsPanel owner;

	ClearListener(ExtraSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.node.getKeys().clear();
		owner.tableModel.setRowCount(0);
	}
}
