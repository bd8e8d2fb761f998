package unnamed;

import javax.swing.JPanel;

// Panel of a file chooser whose entry list StyledListCellRenderer draws.
public class FileChooserPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
