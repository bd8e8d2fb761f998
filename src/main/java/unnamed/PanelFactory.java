package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** Lays out the rows of a property sheet one under the other (a left-out row, null, takes no place). */
public class PanelFactory {

	private PanelFactory() {
	}

	public static JComponent createPanel(Action2[] rows) {
		JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
		for (Action2 row : rows) {
			if (row != null) {
				panel.add(row.createComponent());
			}
		}
		return panel;
	}
}
