package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;

/** Validates a manager's licence text and activates it at the given activation server, while a progress dialog is shown. */
class KeyActivationWorker extends DialogLicenseWorker {

    private final String activationUrl;

    KeyActivationWorker(LicenseManager manager, ProgressDialog2 dialog, String activationUrl) {
        super(manager, dialog);
        this.activationUrl = activationUrl;
    }

    @Override
    protected License doInBackground() {
        License license = LicenseWorker.validate(manager);
        return license == null ? null : LicenseValidator.autoActivate(license, activationUrl);
    }
}
