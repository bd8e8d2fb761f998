// Stand-in for License4J (com.license4j), which no package registry serves. It ALWAYS REFUSES:
// every validation gives an invalid licence and every activation fails, whatever the text, key,
// server, name or date.
package com.license4j;

import java.util.Date;

public final class LicenseValidator {

    private LicenseValidator() {
    }

    /** Refuses: the licence comes back invalid and not activated. */
    public static License validate(String license, String publicKey, String internalString,
            String nameForValidation, String companyForValidation, Date currentDate, Date releaseDate) {
        return new License(license, ActivationStatus.ACTIVATION_REQUIRED);
    }

    /** Refuses: the activation fails. */
    public static License autoActivate(License license) {
        return new License(license.getLicenseString(), ActivationStatus.ACTIVATION_FAILED);
    }

    /** Refuses: the activation at the given server fails. */
    public static License autoActivate(License license, String activationServer) {
        return new License(license.getLicenseString(), ActivationStatus.ACTIVATION_FAILED);
    }

    /** Refuses: the licence stays as it was. */
    public static License autoDeactivate(License license) {
        return license;
    }
}
