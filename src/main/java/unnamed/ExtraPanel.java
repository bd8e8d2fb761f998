package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The panel of a key's link options in the node info editor; enabling it enables its controls. */
@SuppressWarnings("serial")
class ExtraPanel extends JPanel {
	final ExtraSettingsPanel owner;

	ExtraPanel(ExtraSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component component : getComponents()) {
			component.setEnabled(enabled);
		}
	}
}
