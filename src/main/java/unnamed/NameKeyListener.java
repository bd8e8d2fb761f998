package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Runs the check of a name field after each key typed in it. */
class NameKeyListener extends KeyAdapter {

	private final Runnable check;

	NameKeyListener(Runnable check) {
		this.check = check;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		check.run();
	}
}
