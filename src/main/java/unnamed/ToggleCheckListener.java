package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** Shows the link options panel of the node info editor while its check box is on. */
class ToggleCheckListener implements ActionListener {
	final ExtraSettingsPanel owner;

	ToggleCheckListener(ExtraSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			owner.detailSection.add(owner.extraPanel, "cell 0 2 2 1,grow");
		} else {
			owner.detailSection.remove(owner.extraPanel);
		}
		owner.validate();
		owner.repaint(50L);
	}
}
