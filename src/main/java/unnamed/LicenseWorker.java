package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;

import java.util.Date;

import javax.swing.SwingWorker;

/** Validates a manager's licence text with License4J in the background. */
class LicenseWorker extends SwingWorker<License, Integer> {

    private final LicenseManager manager;
    private final boolean extended;

    /** @param extended also activate the licence online when it needs it */
    LicenseWorker(LicenseManager manager, boolean extended) {
        this.manager = manager;
        this.extended = extended;
    }

    /** The licence of the manager's text, or null when it has none. */
    static License validate(LicenseManager manager) {
        String text = manager.getLicenseKey();
        if (text == null || text.isEmpty()) {
            return null;
        }
        // the product's public key is not part of the sources
        return LicenseValidator.validate(text, null, manager.product.getFolderName(),
                manager.getCustomerName(), null, new Date(), LicenseManager.releaseDate);
    }

    @Override
    protected License doInBackground() {
        License license = validate(manager);
        if (extended && license != null && license.isActivationRequired() && !license.isActivationCompleted()) {
            license = LicenseValidator.autoActivate(license);
        }
        return license;
    }
}
