// Stand-in for License4J (com.license4j), which no package registry serves. It ALWAYS REFUSES:
// every License it makes is invalid and not activated, whatever the text, key or date.
package com.license4j;

import java.util.Date;

public final class License {

    private final String licenseString;
    private final ActivationStatus activationStatus;

    License(String licenseString, ActivationStatus activationStatus) {
        this.licenseString = licenseString;
        this.activationStatus = activationStatus;
    }

    public String getLicenseString() {
        return licenseString;
    }

    /** The stand-in reads no signed fields. */
    public LicenseText getLicenseText() {
        return null;
    }

    public ValidationStatus getValidationStatus() {
        return ValidationStatus.LICENSE_INVALID;
    }

    public ActivationStatus getActivationStatus() {
        return activationStatus;
    }

    public boolean isActivationRequired() {
        return true;
    }

    public boolean isActivationCompleted() {
        return false;
    }

    public int getLicenseActivationDaysRemaining(Date date) {
        return 0;
    }
}
