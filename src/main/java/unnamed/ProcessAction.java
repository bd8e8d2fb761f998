package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/** Runs the checks on the objects of the editor's groups (the queued run), the locked ones left out. */
public class ProcessAction extends EditorAction {

	public ProcessAction(MainFrame frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<Document3> items = new ArrayList<>();
		frame.forEachPanelObject(d -> {
			if (!items.contains(d))
				items.add(d);
		});
		frame.lastActionTime = System.currentTimeMillis();
		frame.collectTargets(items, true, false);
	}
}
