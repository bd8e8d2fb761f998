package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shows the options dialog's settings in its fields each time it is shown. */
class ModifiedComponentListener extends ComponentAdapter {

	private final OptionsDialog dialog;

	ModifiedComponentListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dialog.loadFromSettings();
	}
}
