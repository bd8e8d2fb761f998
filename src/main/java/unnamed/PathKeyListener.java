package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the path of a FilePathPanel again as the user types it.
class PathKeyListener extends KeyAdapter {

	private final FilePathPanel panel;
	private FileImportDialog dialog;

	PathKeyListener(FilePathPanel panel) {
		this.panel = panel;
	}

	// the import dialog's path field: its import button follows the path
	PathKeyListener(FileImportDialog dialog) {
		this.panel = null;
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (panel != null) panel.updateState();
		else dialog.updateImportButton();
	}
}
