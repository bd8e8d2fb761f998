package unnamed;

/** The keys of a patch's values: its centre, its lengths and its axes (each by its three components). */
public enum SurfaceAttribute implements OptionKey {
	CENTER_X, CENTER_Y, CENTER_Z, LENGTH_U, LENGTH_V, DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z
}
