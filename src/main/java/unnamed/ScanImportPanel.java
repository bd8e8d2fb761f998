package unnamed;

import javax.swing.JPanel;

/** The content panel of a scan import dialog. */
class ScanImportPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final ScanImportDialog owner;

	ScanImportPanel(ScanImportDialog owner) {
		this.owner = owner;
	}
}
