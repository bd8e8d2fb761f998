package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on a file row of the project-item chooser chooses it, as its Select button does. */
class TableMouseListener extends MouseAdapter {

	private final FileChooserDialog2 dialog;

	TableMouseListener(FileChooserDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2 && dialog.hasInitialItem() && dialog.getResult() != null) {
			dialog.confirm();
		}
	}
}
