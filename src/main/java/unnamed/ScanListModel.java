package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The files of the project's scans a scan import (ScanImportDialog) can place its scan below. */
class ScanListModel extends DefaultComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;

	final ScanImportDialog owner;

	ScanListModel(ScanImportDialog owner, List<Path> paths) {
		super(paths.toArray(new Path[0]));
		this.owner = owner;
	}
}
