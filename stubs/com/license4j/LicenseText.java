// Stand-in for License4J (com.license4j), which no package registry serves. It ALWAYS REFUSES:
// no licence text, key, date or setting ever validates or activates. The stand-in never reads a
// licence's signed fields, so it never makes a LicenseText: every getter below stays unreached.
package com.license4j;

import java.util.Date;

public final class LicenseText {

    private LicenseText() {
    }

    public String getCustomSignedFeature(String key) {
        return null;
    }

    public String getCustomUnsignedFeature(String key) {
        return null;
    }

    public Date getLicenseExpireDate() {
        return null;
    }

    public Long getLicenseGenerationDateTime() {
        return null;
    }

    public long getLicenseID() {
        return 0L;
    }

    public String getUserFullName() {
        return null;
    }

    public String getUserCompany() {
        return null;
    }

    public String getUserEMail() {
        return null;
    }
}
