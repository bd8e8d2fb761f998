package unnamed;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// One row of the ItemListDialog: an item's name and the text the environment resolves it to.
public class ItemRow extends JPanel {
	private static final long serialVersionUID = 1L;

	public ItemRow(Environment.Resolution resolution) {
		super(new MigLayout());
		JLabel name = new JLabel(resolution.name());
		name.setFont(name.getFont().deriveFont(Font.BOLD));
		add(name, "wrap");
		if (resolution.text() != null) {
			add(new JLabel(resolution.text()));
		}
	}
}
