package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the validation dialog out again when it is resized, so its fields follow its width. */
class ComponentTracker extends ComponentAdapter {
	private final ValidationDialog dialog;

	ComponentTracker(ValidationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dialog.getContentPane().revalidate();
	}
}
