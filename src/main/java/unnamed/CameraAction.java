package unnamed;

/** A change a view applies to its camera. */
public enum CameraAction {
    CHANGE_CAMERA_FIELD_OF_VIEW
}
