package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Offers the entries of a context menu for the thing it stands for. */
public interface Selectable2 {

	List<MenuEntry> buildMenuItems(Object source);

	default Collection<MenuEntry> select(Object source) {
		return buildMenuItems(source);
	}

	static Selectable2 of(Collection<MenuEntry> entries) {
		return source -> new ArrayList<>(entries);
	}

	static Selectable2 of(MenuEntry... entries) {
		return of(Arrays.asList(entries));
	}
}
