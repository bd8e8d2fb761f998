package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;
import bibliothek.gui.dock.action.SelectableDockAction;

import java.util.Set;

/** The 3D dock's toggle: the view draws smoothed (anti-aliased) or not; the toggle's text says which. */
class ToggleListener implements SelectableDockActionListener {

	private final View3DDockable dock;

	ToggleListener(View3DDockable dock) {
		this.dock = dock;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		SimpleSelectableAction toggle = dock.toggleAction;
		if (dock.getCanvas() != null)
			dock.getCanvas().setSmoothing(toggle.isSelected());
		dock.updateToggleText();
	}
}
