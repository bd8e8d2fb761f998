package unnamed;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/** A menu entry made of a Swing menu item: shown as it is, running its actions. */
public class MenuItemEntry extends AbstractMenuEntry {

	private final JMenuItem item;

	public MenuItemEntry(JMenuItem item) {
		this.item = item;
		this.menuItem = item;
		withLabel(new Messages((String[]) null, item.getText()));
		this.icon = item.getIcon();
	}

	@Override
	public Runnable getAction() {
		return item::doClick;
	}

	@Override
	public JComponent createComponent() {
		return item;
	}
}
