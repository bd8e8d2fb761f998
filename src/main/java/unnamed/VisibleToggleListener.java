package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The panorama dock's clip toggle: the panorama is shown whole, or clipped to what the other views show. */
class VisibleToggleListener implements SelectableDockActionListener {

	private final ModelPanel panel;

	VisibleToggleListener(ModelPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!panel.updating && panel.hasModel())
			panel.setDisplayed(!panel.visibleToggle.isSelected());
	}
}
