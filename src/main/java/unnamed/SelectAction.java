package unnamed;

import java.awt.event.ActionEvent;

/** Highlights the selected object: the views turn to it. */
public class SelectAction extends EditorAction {

	public SelectAction(MainFrame frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Document3 selected = frame.getSelectedObject();
		if (selected != null) {
			frame.refreshSelection();
			frame.lookAt(selected);
		}
	}
}
