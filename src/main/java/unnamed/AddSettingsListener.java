package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Adds a key to the edited node: the node chosen in the name combo is its target, the text its note;
 * it spans the node's whole time, or the dates chosen with the date buttons.
 */
class AddSettingsListener implements ActionListener {
	final ExtraSettingsPanel owner;

	AddSettingsListener(ExtraSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TimelineNode node = owner.node;
		TimelineNode target = owner.tabsByName.get((String) owner.nameCombo.getSelectedItem());
		long start = node.getStartTime();
		long end = node.getEndTime();
		if (!owner.defaultCheck.isSelected()) {
			Date from = owner.startPicker.getSelectedDate();
			Date to = owner.endPicker.getSelectedDate();
			start = from.getTime();
			end = to.getTime();
		}
		Reservation key = new Reservation(String.valueOf(node.getKeys().size()), target, start, end);
		key.setNote(owner.textField.getText());
		node.getKeys().add(key);
		owner.tableModel.setRowCount(0);
		owner.loadRows();
	}
}
