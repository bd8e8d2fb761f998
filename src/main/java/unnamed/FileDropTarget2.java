/*
 * Drop target for an image viewer dialog. It accepts a file drop as a copy and adds each file that
 * passes the dialog's image filter to the project. After every added image it refreshes the
 * dialog's list at the newest entry. Any failure during the drop is logged at debug level and
 * otherwise ignored.
 */
package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

class FileDropTarget2 extends DropTarget {
    final ImageViewerDialog owner;
    FileDropTarget2(ImageViewerDialog parent) throws HeadlessException {
        super() ;
        owner = parent ;
    }
    @Override
    public synchronized void drop(DropTargetDropEvent evt) {
        final String suffix = Flags.getValue();
        try {
            evt.acceptDrop(DnDConstants.ACTION_COPY);
            List<File> droppedFiles = (List<File>)
                    evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

            final Iterator<File> it = droppedFiles.iterator();
            // without the flag the first element is taken before hasNext() is checked
            boolean b = (suffix!=null);
            while (true) {
                // With a null flag value, an empty file list makes the first next() call throw
                // NoSuchElementException, which the catch below logs.
                if (b && !it.hasNext()) {
                    return;
                }
                File file = it.next();
                if (ImageViewerDialog.imageFilter.accept(file)) {
                    owner.project.addImage(file.toPath(), false, true);
                    // The image just added is taken to be the last path in the project, so with
                    // three images the list is refreshed at index 2.
                    int index = owner.project.getImagePaths().size()-1;
                    owner.refreshList(index);
                }
                b = true;
            }

        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }
}
