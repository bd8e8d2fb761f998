package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Asks the start and then the end of a new key. */
class ShowAllListener implements ActionListener {
	final ExtraSettingsPanel owner;

	ShowAllListener(ExtraSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.startPicker.setVisible(true);
		owner.endPicker.setVisible(true);
	}
}
