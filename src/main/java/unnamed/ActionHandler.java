package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The help button of an editor window: shows the help text the button carries as its tool tip, in a
 * message box over the window.
 */
class ActionHandler implements ActionListener {
	final Component owner;
	private final String title;

	ActionHandler(Component owner, String title) {
		this.owner = owner;
		this.title = title;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String help = e.getSource() instanceof JComponent ? ((JComponent) e.getSource()).getToolTipText() : null;
		JOptionPane.showMessageDialog(owner, help, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
