package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/** A menu entry opening a menu of further entries. */
public class Submenu extends AbstractMenuEntry {

	private final List<MenuEntry> entries = new ArrayList<>();

	public Submenu(Messages text, Icon icon) {
		withLabel(text);
		this.icon = icon;
	}

	public Submenu(Messages text, String icon) {
		this(text, icon == null || icon.isEmpty() ? null : IconLoader.loadIcon("", icon, 16));
	}

	public Submenu addEntries(MenuEntry... items) {
		entries.addAll(Arrays.asList(items));
		return this;
	}

	public List<MenuEntry> getEntries() {
		return entries;
	}

	public void setItems(List<MenuEntry> items) {
		entries.clear();
		entries.addAll(items);
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public Runnable getAction() {
		return CollectionUtils.EMPTY_RUNNABLE;
	}

	@Override
	public JComponent createComponent() {
		JMenu menu = new JMenu(getDescription());
		menu.setIcon(getIcon());
		for (MenuEntry entry : entries) {
			menu.add(entry.createComponent());
		}
		return menu;
	}
}
