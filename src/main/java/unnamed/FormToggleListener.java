package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** The check box of a track's form ({@link ObjectPropertiesPanel}): shows its detail fields while checked. */
class FormToggleListener implements ActionListener {

	private final ObjectPropertiesPanel panel;

	FormToggleListener(ObjectPropertiesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean shown = ((JCheckBox) e.getSource()).isSelected();
		if (shown) {
			panel.add(panel.formPanel, "cell 0 2");
		} else {
			panel.remove(panel.formPanel);
		}
		panel.revalidate();
		panel.repaint();
	}
}
