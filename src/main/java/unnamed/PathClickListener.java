package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Opens the reported file when its label in the report frame is clicked.
class PathClickListener extends MouseAdapter {

	final ReportFrame owner;
	final Controller controller;

	PathClickListener(ReportFrame owner, Controller controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (controller.getPath() != null) {
			Explorer.open(controller.getPath().toFile());
		}
	}
}
