package unnamed;

/** How the camera controller of a walk view is driven (see {@link Walker#setMode}). */
public enum ControllerMode {
	/** Driven by the selection of a browser window: the camera follows what is selected. */
	ESON
}
