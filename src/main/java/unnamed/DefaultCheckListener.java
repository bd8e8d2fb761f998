package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Shows the date buttons of a new key while the key does not take the node's whole span. */
class DefaultCheckListener implements ActionListener {
	final ExtraSettingsPanel owner;
	private final JPanel datePanel;

	DefaultCheckListener(ExtraSettingsPanel owner, JPanel datePanel) {
		this.owner = owner;
		this.datePanel = datePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			owner.formPanel2.remove(datePanel);
		} else {
			owner.formPanel2.add(datePanel, "cell 0 3 2 1");
		}
		owner.validate();
		owner.repaint(50L);
	}
}
