package unnamed;

/** The order and shading of the drawn objects: as they come, or by depth. */
public enum RenderMode {
    ORIG,
    Z,
    /** Drawing of the former renderer. */
    LEGACY
}
