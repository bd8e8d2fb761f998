package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/** Fills the second point combo with the points of the node chosen as parent. */
class NameComboListener implements ActionListener {
	final ExtraSettingsPanel owner;

	NameComboListener(ExtraSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.secondCombo == null) {
			return;
		}
		TimelineNode tab = owner.tabsByName.get((String) owner.nameCombo.getSelectedItem());
		Attachment attached = tab != null ? tab.getPart() : null;
		List<Entry3> entries = attached != null ? attached.getEntries() : null;
		owner.secondCombo.removeAllItems();
		owner.secondMap.clear();
		if (entries != null) {
			for (Entry3 entry : entries) {
				owner.secondMap.put(entry.getName(), entry);
				owner.secondCombo.addItem(entry.getName());
			}
		}
	}
}
