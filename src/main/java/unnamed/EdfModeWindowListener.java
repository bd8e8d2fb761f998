package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Opens the EDF mode dialog on the requested mode with its feature report; closing it cancels. */
class EdfModeWindowListener extends WindowAdapter {

    private final EdfModeDialog dialog;
    private final LicenseType requested;

    EdfModeWindowListener(EdfModeDialog dialog, LicenseType requested) {
        this.dialog = dialog;
        this.requested = requested;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        if (requested == LicenseType.EDFAVANCEE) {
            dialog.advancedButton.setSelected(true);
        } else {
            dialog.standardButton.setSelected(true);
        }
        dialog.refreshReport();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
