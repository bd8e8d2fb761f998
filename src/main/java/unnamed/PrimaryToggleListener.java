package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The panorama dock's colour toggle: the panorama shows its colour or its gray layer. */
class PrimaryToggleListener implements SelectableDockActionListener {

	private final ModelPanel panel;

	PrimaryToggleListener(ModelPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!panel.updating && panel.hasModel())
			panel.setColorMode(panel.primaryToggle.isSelected());
	}
}
