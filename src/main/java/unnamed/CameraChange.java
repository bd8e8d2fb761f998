package unnamed;

/** What a view has to redo for its camera at the next frame. */
public enum CameraChange {
	NONE,
	CHANGE_CAMERA_POSITION
}
