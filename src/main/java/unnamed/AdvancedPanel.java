package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** The advanced tab of the view settings: its rows stacked along the axis; refresh() reloads their values. */
class AdvancedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final SettingsDialog2 owner;
	private final transient Runnable refresher;

	AdvancedPanel(SettingsDialog2 owner, int axis, Runnable refresher) {
		this.owner = owner;
		this.refresher = refresher;
		setLayout(new BoxLayout(this, axis));
	}

	void refresh() {
		refresher.run();
	}
}
