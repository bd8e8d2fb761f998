package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The new button of the file dock's tool bar: a new configuration, the dock's panels started anew. */
public class NewAction implements ActionListener {

	private final FileDockPanel dock;

	public NewAction(FileDockPanel dock, String label) {
		this.dock = dock;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// a new configuration; the panels shown go before they are built again
		AppConfig.getInstance().clear();
		dock.panelManager.clear();
		dock.rebuildPanels();
		dock.getContentPanel().revalidate();
		dock.getContentPanel().repaint();
	}
}
