package unnamed;

/** Deactivates the dialog's licence at the activation server in the background, then shows the outcome. */
class DeactivateTask extends ActivateTask {

    DeactivateTask(LicenseActivationDialog dialog) {
        super(dialog);
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.license.deactivate();
    }
}
