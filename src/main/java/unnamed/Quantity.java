package unnamed;

/** The kind of thing a measure measures. */
public enum Quantity {
    ANGLE,
    LENGTH,
    NONE,
    SURFACE,
    TIME,
    VOLUME;

    /** The name of the setting that holds the unit this quantity is shown in. */
    public String getUnitProperty() {
        return "unit." + name().toLowerCase(java.util.Locale.ROOT);
    }
}
