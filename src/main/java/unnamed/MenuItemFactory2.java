package unnamed;

import Registry2.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * Static helpers for creating simple menu entries.
 */
public class MenuItemFactory2 {

    @NotNull
	protected MapContext getOwner() {
		return context;
	}

	@NotNull
	private MapContext context;

	public MenuItemFactory2(@NotNull MapContext context) {
        this.context = Objects.requireNonNull(context);
    }

    /**
	 * Creates a menu item with the given label, optional icon, checked state,
	 * enabled state, and runnable to execute when selected.
	 */
	@Deprecated
	public static SimpleMenuEntry createItem(String label, String icon, boolean checked, boolean enabled, Runnable runnable) {
		ImageIcon image = null;
        if (icon != null && !icon.equals("")) {
            image = IconLoader.loadIcon("", icon, 16);
        }
		return createItem(label, image, checked, enabled, runnable);
    }
	/**
	 * Creates a menu item with the given label, optional icon, checked state,
	 * enabled state, and runnable to execute when selected.
	 */
	public static SimpleMenuEntry createItem(Messages label, String icon, boolean checked, boolean enabled, Runnable runnable) {
		ImageIcon image = null;
		if (icon != null && !icon.equals("")) {
			image = IconLoader.loadIcon("", icon, 16);
		}
		return createItem(label, image, checked, enabled, runnable);
	}

	@Deprecated
	public static SimpleMenuEntry createItem(String label, ImageIcon image, boolean checked, boolean enabled, Runnable runnable) {
		var simpleMenuEntry = new SimpleMenuEntry(label, enabled, image, runnable);
		simpleMenuEntry.withChecked(checked);
		return simpleMenuEntry;
	}

	public static SimpleMenuEntry createItem(Messages label, ImageIcon image, boolean checked, boolean enabled, Runnable runnable) {
		var simpleMenuEntry = new SimpleMenuEntry(label, enabled, image, runnable);
		simpleMenuEntry.withChecked(checked);
		return simpleMenuEntry;
	}
	/**
	 * Appends a separator to the given item list.
	 * Returns the same list for chaining.
	 */
	public static List<MenuEntry> appendSeparator(List<MenuEntry> items) {
		items.add(new SeparatorMenuEntry());

		return items;
    }

	/** The context menu of the panorama (PovPanel) for what the click met ("source"); null for no item of the project. */
	public ArrayList<MenuEntry> povContextMenu(PropertyBag args) {
		return itemMenu(args.get("source"));
	}

	/** What builds the walk view's context menu (walk.contextMenu): this factory. */
	public MenuItemFactory2 getWalk() {
		return this;
	}

	/** The context menu of the walk view (WalkView3D) for what the click met ("object"). */
	public ArrayList<MenuEntry> contextMenu(PropertyBag args) {
		return itemMenu(args.get("object"));
	}

	// an item of the project: how the views show it (show, hide, isolate, locate) and the details of its group
	private static ArrayList<MenuEntry> itemMenu(Object node) {
		if (!AppEnvironment.getScene().contains(node))
			return null;
		Attachment item = (Attachment) node;
		ArrayList<MenuEntry> items = new ArrayList<>();
		MapMenuItems.addFeatureItems(item, items);
		AppSession group = item instanceof ShapeItem shape && shape.getSession() != null ? shape.getSession()
				: AppRegistry.getFrame().getView().getDefault();
		items.add(new SimpleMenuEntry(new Messages("Details..."), () -> ItemActionProvider.openDialog(group)));
		return items;
	}

}
