package unnamed;

import com.license4j.License;

import javax.swing.SwingWorker;

/** Validates a manager's licence text in the background while a progress dialog is shown; closes the dialog when done. */
class DialogLicenseWorker extends SwingWorker<License, Void> {

    final LicenseManager manager;
    private final ProgressDialog2 dialog;

    DialogLicenseWorker(LicenseManager manager, ProgressDialog2 dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    protected License doInBackground() {
        return LicenseWorker.validate(manager);
    }

    @Override
    protected void done() {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
