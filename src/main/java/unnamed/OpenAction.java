package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The open button of the file dock's tool bar: lets the user choose configuration files and opens them (AppConfig.openAll). */
public class OpenAction implements ActionListener {

	private final FileDockPanel dock;

	public OpenAction(FileDockPanel dock, String label) {
		this.dock = dock;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dock.openFiles();
	}
}
