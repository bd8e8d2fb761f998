package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Fills the feature table of the export dialog when it opens; closing the window cancels it. */
class WindowCloseAdapter extends WindowAdapter {

    private final ExportDialog dialog;

    WindowCloseAdapter(ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.rebuildColumns();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.closeDialog();
    }
}
