package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Closing a dialog by its frame does what its Escape key does (the validation dialog and the file
 * chooser cancel): the action the dialog registered for Escape runs.
 */
class WindowCloser extends WindowAdapter {
	private final JDialog dialog;

	WindowCloser(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		ActionListener escape = dialog.getRootPane()
				.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		// When no Escape action is bound, closing does only what the dialog's default close
		// operation does.
		if (escape != null) {
			// The Escape action receives the dialog as source and "cancel" as its command.
			escape.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "cancel"));
		}
	}
}
