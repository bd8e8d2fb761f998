package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Takes a dialog closed by its window's close box out of the dialog register (its keys no longer go to it). */
class CloseListener extends WindowAdapter {

	private final KeyHandler dialog;

	CloseListener(KeyHandler dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		DialogRegistry.getInstance().unregister(dialog);
	}
}
