package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The new button of the file dock's tool bar: starts the dock's panels anew. */
public class NewAction implements ActionListener {

	private final FileDockPanel dock;

	public NewAction(FileDockPanel dock, String label) {
		this.dock = dock;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dock.rebuildPanels();
	}
}
