package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;

/** Validates a manager's licence text and activates it online, while a progress dialog is shown. */
class ActivationWorker extends DialogLicenseWorker {

    ActivationWorker(LicenseManager manager, ProgressDialog2 dialog) {
        super(manager, dialog);
    }

    @Override
    protected License doInBackground() {
        License license = LicenseWorker.validate(manager);
        return license == null ? null : LicenseValidator.autoActivate(license);
    }
}
