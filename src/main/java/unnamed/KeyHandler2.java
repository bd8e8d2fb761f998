package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The step field of a transform panel: as the user types in it, the arrows step the digit at the caret. */
class KeyHandler2 extends KeyAdapter {

	private final TransformPanel panel;

	KeyHandler2(TransformPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.updateStepSize();
	}
}
