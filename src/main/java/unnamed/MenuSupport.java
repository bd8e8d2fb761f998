package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

/** Helpers of the element menus: the kind of view a menu was opened from, and its extra locate entries. */
public class MenuSupport {

	// opaque guard of ElementActionMenu's loop: null, under which the unknown action is left out
	private static String[] flags;

	private MenuSupport() {
	}

	public static String[] getFlags() {
		return flags;
	}

	/** The kind of the view that holds the component; all views when none does. */
	public static ViewMode viewModeOf(Component component) {
		Flags view = component instanceof Flags flags ? flags
				: (Flags) SwingUtilities.getAncestorOfClass(Flags.class, component);
		return toViewMode(view);
	}

	public static ViewMode toViewMode(Flags view) {
		return view != null && view.getViewMode() != null ? view.getViewMode() : ViewMode.ALL;
	}

	/** Adds an entry that shows the element in the component, when the component can take a selection. */
	public static void addLocateEntries(List<MenuEntry> items, Drawable element, Component component) {
		if (component instanceof ChangeHandler handler) {
			items.add(new SimpleMenuEntry(new Messages("Here"), false, (String) null, handler::activate));
		}
	}
}
