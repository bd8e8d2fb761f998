package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The panorama dock's tracking toggle: the panorama follows the other views (it wraps around with them) or not. */
class SecondaryToggleListener implements SelectableDockActionListener {

	private final ModelPanel panel;

	SecondaryToggleListener(ModelPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!panel.updating && panel.hasModel())
			panel.setTracked(panel.secondaryToggle.isSelected());
	}
}
