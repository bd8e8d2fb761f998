package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The save button of the file dock's tool bar: lets the user choose a file and saves the configuration to it (AppConfig.saveTo). */
public class SaveAction implements ActionListener {

	private final FileDockPanel dock;

	public SaveAction(FileDockPanel dock, String label) {
		this.dock = dock;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dock.saveFile();
	}
}
