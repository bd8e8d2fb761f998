package unnamed;

/** The licence types; a licence names its type in a signed feature and in the header of its file. */
public enum LicenseType {
    UNDEFINED("Undefined"),
    STANDARD("Standard"),
    EXPERT("Expert"),
    DISCOVERPLUS("Discover Plus"),
    DISTRIB("Distrib"),
    EDFSTANDARD("EDF Standard"),
    EDFAVANCEE("EDF Avancée");

    private final String name;

    LicenseType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The code a licence file's header carries. */
    public String getCode() {
        return name();
    }

    /** The type's name as the user sees it. */
    public String getLabel() {
        return name;
    }

    public String getValue() {
        return name;
    }

    public static boolean isKnown(LicenseType type) {
        return type != null && type != UNDEFINED;
    }

    /** The type named by a code or name, or null. */
    public static LicenseType fromString(String text, boolean ignoreCase) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        for (LicenseType type : values()) {
            if (ignoreCase ? type.getCode().equalsIgnoreCase(value) || type.name.equalsIgnoreCase(value)
                    : type.getCode().equals(value) || type.name.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /** The type in the header line of a licence file's content; UNDEFINED when it has none. */
    public static LicenseType fromString(String content) {
        String header = content == null ? "" : content.lines().findFirst().orElse("");
        for (LicenseType type : values()) {
            if (header.equals(LicenseHandler.wrapLicenseText(type.getCode()))) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
