// Stand-in for License4J (com.license4j), which no package registry serves. It ALWAYS REFUSES:
// no licence text, key, date or setting ever validates or activates.
package com.license4j;

public enum ActivationStatus {
    ACTIVATION_NOT_REQUIRED,
    ACTIVATION_REQUIRED,
    ACTIVATION_COMPLETED,
    ACTIVATION_FAILED
}
