package unnamed;

/** The kind of thing a measure measures. */
public enum Quantity {
    ANGLE,
    LENGTH,
    NONE,
    SURFACE,
    TIME,
    VOLUME
}
