package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/** Activates the dialog's licence at the activation server in the background, then shows the outcome. */
class ActivateTask extends SwingWorker<Boolean, Void> {

    final LicenseActivationDialog dialog;

    ActivateTask(LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.license.activate();
    }

    @Override
    protected void done() {
        boolean succeeded = false;
        try {
            succeeded = get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(e);
        }
        dialog.errorLabel.setText(succeeded ? " " : dialog.license.getErrorText());
        dialog.submitButton.setEnabled(true);
        dialog.refreshState();
    }
}
