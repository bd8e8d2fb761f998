package unnamed;

import java.util.List;

/** Builds the entries of a node's context menu (see {@link ContextMenuBuilder}); as a {@link Selectable2}, the same. */
public interface MenuSource extends Selectable2 {

	List<MenuEntry> buildMenu(Object context);

	@Override
	default List<MenuEntry> buildMenuItems(Object source) {
		return buildMenu(source);
	}
}
