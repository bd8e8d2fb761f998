package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The records browser's toggle: whether the preview shows the parent of the selected model too. */
class TertiaryAction extends AbstractAction {
	final MainFrame3 frame;

	TertiaryAction(MainFrame3 frame, String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setParentEnabled(((AbstractButton) e.getSource()).isSelected());
		frame.refreshSelection(false);
	}
}
