package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Gives the first field of a dialog the focus each time the dialog is shown. */
class InputDialogComponentListener extends ComponentAdapter {

    private final Window dialog;

    InputDialogComponentListener(Window dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.getFocusTraversalPolicy().getFirstComponent(dialog).requestFocusInWindow();
    }
}
