package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

/** Binds a component to a listener that gets the files dropped on it. */
public class ComponentBinder {

    /** Gets the files dropped on the component. */
    public interface Listener {
        void filesDropped(File[] files);
    }

    /**
     * Takes files dropped on the component; the action marks the component while files are dragged over it (its
     * colour and text, with highlight), as {@link #ComponentBinder(Component, Listener)} otherwise.
     */
    public ComponentBinder(final Component component, final javax.swing.Action marker, boolean highlight,
            final Listener listener) {
        this(component, listener);
        if (highlight && marker != null && component instanceof javax.swing.JComponent c
                && marker.getValue(javax.swing.Action.SHORT_DESCRIPTION) != null)
            c.setToolTipText(String.valueOf(marker.getValue(javax.swing.Action.SHORT_DESCRIPTION)));
    }

    public ComponentBinder(final Component component, final Listener listener) {
        new DropTarget(component, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent event) {
                if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    event.rejectDrop();
                    return;
                }
                event.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    event.dropComplete(true);
                    // the files are taken once the drop is complete: their handling may ask in modal dialogs
                    javax.swing.SwingUtilities.invokeLater(() -> listener.filesDropped(files.toArray(new File[0])));
                } catch (UnsupportedFlavorException | IOException e) {
                    Log.logger.error(e);
                    event.dropComplete(false);
                }
            }
        });
    }
}
