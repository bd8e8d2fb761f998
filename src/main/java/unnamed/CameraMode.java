package unnamed;

/** How the camera moves to an object: it stays turned as it is, or looks at the object. */
public enum CameraMode {
    NOP,
    LOOKAT
}
