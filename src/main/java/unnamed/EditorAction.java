package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A toolbar action of the object-check editor ({@link MainFrame}): it works on the editor's window. */
public abstract class EditorAction extends AbstractAction {

	protected final MainFrame frame;

	protected EditorAction(MainFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public abstract void actionPerformed(ActionEvent e);
}
