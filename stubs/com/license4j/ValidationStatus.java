// Stand-in for License4J (com.license4j), which no package registry serves. It ALWAYS REFUSES:
// no licence text, key, date or setting ever validates or activates.
package com.license4j;

public enum ValidationStatus {
    LICENSE_VALID,
    LICENSE_INVALID,
    LICENSE_EXPIRED,
    LICENSE_MAINTENANCE_EXPIRED
}
