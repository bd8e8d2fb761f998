package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/** Lays a command frame out again when it is resized, and brings it to the front when it is shown. */
class ComponentResizeListener extends ComponentAdapter {
	private final JFrame frame;
	final AppWindow commands;

	ComponentResizeListener(JFrame frame, AppWindow commands) {
		this.frame = frame;
		this.commands = commands;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		frame.revalidate();
		frame.repaint();
	}

	@Override
	public void componentShown(ComponentEvent e) {
		CommandFrame.refreshAlwaysOnTop(frame);
	}
}
