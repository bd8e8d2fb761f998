package unnamed;

import java.util.List;

/** The entries of the element menus that show, hide, isolate or locate an element in the views. */
public class ViewVisibility {

	private ViewVisibility() {
	}

	/** Adds the show, hide, isolate and locate submenus of the element (see {@link ElementActionMenu}). */
	public static void appendItems(Element2 element, boolean highlighted, List<MenuEntry> items) {
		Drawable drawable = element.getDrawable();
		if (drawable != null) {
			ElementActionMenu.buildEntries(items, drawable, null, null);
		}
	}

	/** Adds the entry that shows the element in the top view (the plan); whether one was added. */
	public static boolean addTopViewEntries(Drawable element, boolean highlighted, List<MenuEntry> entries) {
		DialogRegistry registry = DialogRegistry.getInstance();
		if (registry == null) {
			return false;
		}
		entries.add(new SimpleMenuEntry(new Messages("Top view"), highlighted, (String) null,
				() -> registry.locateInPlan(element, null, true, Settings2.useHdr)));
		return true;
	}

	/** Adds the show, hide, isolate and locate submenus of the drawable. */
	public static void addItems(Drawable drawable, boolean highlighted, List<MenuEntry> items) {
		ElementActionMenu.buildEntries(items, drawable, null, null);
	}
}
