package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Filters anew each time a key changed the filter panel's text. */
class TextKeyListener extends KeyAdapter {
	final FilterPanel panel;

	TextKeyListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.onTextChanged();
	}
}
