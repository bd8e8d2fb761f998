package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The "active" box of an entry editor: unchecked, the row with the start and end date buttons shows
 * in the detail section; checked, it goes away again.
 */
class CheckBoxListener implements ActionListener {
	final EntryEditorFrame frame;
	private final JPanel datePanel;

	CheckBoxListener(EntryEditorFrame frame, JPanel datePanel) {
		this.frame = frame;
		this.datePanel = datePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			frame.detailSection.remove(datePanel);
		} else {
			frame.detailSection.add(datePanel, "cell 1 2");
		}
		frame.validate();
		frame.repaint(50L);
	}
}
