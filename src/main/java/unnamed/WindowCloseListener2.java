package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the language dialog's window cancels it (asking first when the choice changed). */
class WindowCloseListener2 extends WindowAdapter {

	private final LanguageDialog owner;

	WindowCloseListener2(LanguageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing is left to cancel, which may ask first.
		owner.cancel();
	}
}
