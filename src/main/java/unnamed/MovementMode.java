package unnamed;

/** How the camera of a 3D view moves: flying, walking on the floor, or standing at one point. */
public enum MovementMode {
    /**
     * The constants are matched by name or order elsewhere, so keep their spelling and order.
     */
    FLY,
    WALK,
    STATIONNARY,
    ESON
}
