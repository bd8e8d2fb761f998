package unnamed;

// Licence features and switches: each is off until the licence, its edition or a start option
// turns it on. The name without blanks is the feature key in the licence file.
public enum Debug {
    MSCREATOR("MS Creator", "Open projects in creator mode"),
    TOUCH_SCREEN("Touch Screen", "Tool bars and views laid out for touch screens"),
    view3D("View 3D", "The 3D view"),
    SMART_ONLY("Smart Only", "Licence for the smart viewer only"),
    EVAL("Eval", "Evaluation licence"),
    ProtectedProjectReading("Protected Project Reading", "Open protected and locked projects"),
    SafeMode("Safe Mode", "Start without restoring the previous session"),
    POCFeatures("POC Features", "Proof-of-concept features"),
    Sharing("Sharing", "Share items with other users"),
    MY4D_EXTENDED("MY4D Extended", "Extended planner tables"),
    DEMOL_EDIT("Demol Edit", "Edit demolition patches"),
    DEMOL_VIEW("Demol View", "Show demolition patches"),
    COLLISION("Collision", "Collision detection"),
    PLATINE_DETECTION("Platine Detection", "Detection of plates"),
    TieToDomain("Tie To Domain", "Licence tied to a network domain"),
    CloudSegmentation("Cloud Segmentation", "Point cloud segmentation"),
    ObjectConstruction("Object Construction", "Construction of objects"),
    VolumeObjectCreation("Volume Object Creation", "Creation of volume objects"),
    RFTAG("RFTAG", "RF tag items"),
    ImportAutoload("Import Autoload", "Files of the project loaded at the start"),
    DebugMode("Debug Mode", "Debug panels and options"),
    AutoDetection("Auto Detection", "Automatic shape detection"),
    SVGIconDisplay("SVG Icon Display", "SVG icons"),
    ExportFormat_STEP("Export Format STEP", "Export to STEP files");

    private final String name;
    private final String description;
    private boolean enabled;

    Debug(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return description;
    }

    /** On when the licence or a start option turned it on, or, while no licence was read at the start, when the licence type applied (DomainTie) offers it. */
    public boolean isEnabled() {
        return enabled || AppContext.getInstance().getLicense() == null && DomainTie.getLicenseType().offers(this);
    }

    public boolean isAllowed() {
        return isEnabled();
    }

    public boolean isSupported() {
        return isEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static boolean isActive(Debug feature) {
        return feature.isEnabled();
    }

    public static boolean isAnyEnabled(Debug... features) {
        for (Debug feature : features) {
            if (feature.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyEnabled(Debug... features) {
        return isAnyEnabled(features);
    }
}
