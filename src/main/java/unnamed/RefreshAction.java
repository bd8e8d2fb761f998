package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The records browser's toolbar button: shows the records tree anew, from the project's item editor. */
class RefreshAction extends AbstractAction {
	final MainFrame3 frame;

	RefreshAction(MainFrame3 frame, String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.controller.attachEditor(AppRegistry.getFrame().getItemEditor());
	}
}
