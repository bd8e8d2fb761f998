package unnamed;

/** What the licence ties the program to: the licence type in force and the network domain it names. */
public final class DomainTie {

    private static LicenseType licenseType = LicenseType.UNDEFINED;
    private static String domain;

    private DomainTie() {
    }

    /** Puts the licence type in force. */
    public static void apply(final LicenseType type) {
        licenseType = type == null ? LicenseType.UNDEFINED : type;
    }

    /** Ties the program to the network domain (lower case) a licence names. */
    public static void setDomain(final String name) {
        domain = name;
    }

    /** The licence type in force. */
    public static LicenseType getLicenseType() {
        return licenseType;
    }

    public static String getDomain() {
        return domain;
    }

    /** Whether a licence tied the program to a domain. */
    public static boolean isCreated() {
        return domain != null;
    }
}
