package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/** Where a menu entry is drawn when it is shown in a panel rather than a menu. */
public class RenderContext {

	/** A row for an entry: its text and icon, running the action when clicked (disabled without one). */
	public JComponent create(String text, Icon icon, Runnable action) {
		JMenuItem item = new JMenuItem(text, icon);
		if (action != null)
			item.addActionListener(e -> action.run());
		item.setEnabled(action != null && action != CollectionUtils.EMPTY_RUNNABLE);
		return item;
	}

	/** A context for the entries shown in the windows now. */
	public static RenderContext create() {
		return new RenderContext();
	}

	/** Draws the windows again, with the entries' changes. */
	public void render() {
		ActionFactory2.refresh();
	}
}
