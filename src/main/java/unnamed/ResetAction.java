package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/** Resets the checked (dirty) objects of the editor's groups, the locked ones left out, and tells how many. */
public class ResetAction extends EditorAction {

	public ResetAction(MainFrame frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<Document3> items = new ArrayList<>();
		frame.forEachPanelObject(items::add);
		frame.processObjects(items, true, false);
	}
}
