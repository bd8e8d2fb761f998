package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Tells a notification panel's controller when the panel's body text is edited. */
class TextChangeHandler implements DocumentListener {

	final NotificationPanel panel;

	TextChangeHandler(NotificationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		panel.notifyListener();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		panel.notifyListener();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		panel.notifyListener();
	}
}
