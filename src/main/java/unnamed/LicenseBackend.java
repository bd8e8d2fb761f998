package unnamed;

/** Where a licence comes from: a License4J licence file, or a Cryptlex key activated online. */
public enum LicenseBackend {
    LICENSE4J,
    CRYPTLEX
}
