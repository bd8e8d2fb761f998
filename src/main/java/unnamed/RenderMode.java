package unnamed;

/** The order and shading of the drawn objects: as they come, or by depth. */
public enum RenderMode {
    ORIG,
    Z,
    /** Drawing of the former renderer. */
    LEGACY,
    /** Drawn alone, the rest of the scene faded out (the isolation layer of a tool view). */
    ISOLATE,
    /** The point renderer's culling: the tiles whose bounding box meets the view's frustum. */
    BOUNDING_BOX_INTERSECTS_FRUSTUM
}
