package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** Shows the help text of a dialog when its help button is clicked. */
class ButtonClickHandler implements ActionListener {
	final BaseDialog dialog;
	private final String title;

	ButtonClickHandler(BaseDialog dialog, String title) {
		this.dialog = dialog;
		this.title = title;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(dialog, dialog.getHelpText(), title, JOptionPane.INFORMATION_MESSAGE);
	}
}
