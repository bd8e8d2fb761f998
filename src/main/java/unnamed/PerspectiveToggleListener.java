package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A view toolbar's walk/fly toggle: a walk view walks on the floor or flies, when walking is available. */
class PerspectiveToggleListener extends MouseAdapter {

	private final ViewToolbar toolbar;
	private final AppEnvironment environment;
	private final Flags view;
	private final boolean available;

	PerspectiveToggleListener(ViewToolbar toolbar, AppEnvironment environment, Flags view, boolean available) {
		this.toolbar = toolbar;
		this.environment = environment;
		this.view = view;
		this.available = available;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (available && environment.isEnabled(false) && view instanceof WalkView3D walk)
			walk.toggleMode();
		toolbar.updateButtonStates();
	}
}
