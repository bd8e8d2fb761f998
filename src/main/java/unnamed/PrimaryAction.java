package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The records browser's toggle: whether the preview shows the selected record's model. */
class PrimaryAction extends AbstractAction {
	final MainFrame3 frame;

	PrimaryAction(MainFrame3 frame, String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setSelectionEnabled(((AbstractButton) e.getSource()).isSelected());
		frame.refreshSelection(false);
	}
}
