package unnamed;

import java.awt.Component;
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
        // none when the dialog was closed again before this event came
        Component first = dialog.getFocusTraversalPolicy().getFirstComponent(dialog);
        if (first != null)
            first.requestFocusInWindow();
    }
}
