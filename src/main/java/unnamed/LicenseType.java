package unnamed;

import java.util.EnumSet;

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

    // the features of the editions, as ExportDialog's table shows them: an edition has those of the one before it in its
    // line (Standard, Expert; EDF Standard, EDF Avancée); the switches a licence or a start option sets (TOUCH_SCREEN,
    // EVAL, SafeMode, ...) are in no edition
    private static final EnumSet<Debug> BASIC = EnumSet.of(Debug.view3D, Debug.ImportAutoload, Debug.SVGIconDisplay);
    private static final EnumSet<Debug> ADVANCED = EnumSet.of(Debug.Sharing, Debug.MY4D_EXTENDED, Debug.COLLISION,
            Debug.CloudSegmentation, Debug.ObjectConstruction, Debug.VolumeObjectCreation, Debug.RFTAG,
            Debug.AutoDetection, Debug.ExportFormat_STEP);

    /** Whether the edition offers the feature. */
    public boolean offers(Debug feature) {
        return switch (this) {
            case UNDEFINED -> false;
            case STANDARD, DISCOVERPLUS -> BASIC.contains(feature);
            case EXPERT -> STANDARD.offers(feature) || ADVANCED.contains(feature);
            case DISTRIB -> BASIC.contains(feature) || feature == Debug.ProtectedProjectReading;
            case EDFSTANDARD -> BASIC.contains(feature) || feature == Debug.DEMOL_VIEW;
            case EDFAVANCEE -> EDFSTANDARD.offers(feature) || ADVANCED.contains(feature) || feature == Debug.DEMOL_EDIT;
        };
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
