package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The records browser's toggle: whether the preview follows the record under the mouse. */
class SecondaryAction extends AbstractAction {
	final MainFrame3 frame;

	SecondaryAction(MainFrame3 frame, String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setHoverEnabled(((AbstractButton) e.getSource()).isSelected());
		frame.refreshSelection(false);
	}
}
