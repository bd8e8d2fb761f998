package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the path of a FilePathPanel again as the user types it.
class PathKeyListener extends KeyAdapter {

	private final FilePathPanel panel;

	PathKeyListener(FilePathPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.updateState();
	}
}
