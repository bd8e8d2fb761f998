package unnamed;

import javax.swing.JFrame;

/** Opens a window with an empty track form ({@link ObjectPropertiesPanel#main}), to look at it alone. */
class PanelLauncher implements Runnable {

	@Override
	public void run() {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new ObjectPropertiesPanel(null, null));
		frame.pack();
		frame.setVisible(true);
	}
}
