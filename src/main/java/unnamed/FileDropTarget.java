package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

class FileDropTarget extends DropTarget {
	final ScanImportDialog importer;
	FileDropTarget(ScanImportDialog imdlg) throws HeadlessException {
		importer = imdlg;
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized void drop(DropTargetDropEvent evt) {
		int cnew = Tools.getMode();
		try {
			evt.acceptDrop(DnDConstants.ACTION_COPY);
			Transferable tr = evt.getTransferable();
				List<File> droppedFiles = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);
				for (File file : droppedFiles) {			
					importer.acceptImage(file.toPath());
				}
			
		} catch (Exception e) {
			Log.logger.debug(Log.format((e)));
		}
	}
}
