/*
 * Opens a DateTimeDialog, passes its selected date to the overview and report panels, then
 * repaints the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RepaintAction extends AbstractAction {
	final MainFrame5 frame;

	RepaintAction(MainFrame5 frame, final String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DateTimeDialog dialog = new DateTimeDialog(2);
		frame.overviewPanel.apply(dialog.getSelectedDate());
		frame.reportPanel.apply(dialog.getSelectedDate());
		frame.repaint();
	}
}
