package unnamed;

import java.awt.event.ActionEvent;

/** Exports the objects the user's filters choose ({@link MainFrame#exportSelection()}). */
public class FilterAction extends EditorAction {

	public FilterAction(MainFrame frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.exportSelection();
	}
}
