package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** A line between the entries of a menu. */
public class SeparatorMenuEntry extends AbstractMenuEntry {

	@Override
	public Runnable getAction() {
		return CollectionUtils.EMPTY_RUNNABLE;
	}

	@Override
	public JComponent createComponent() {
		return new JPopupMenu.Separator();
	}
}
