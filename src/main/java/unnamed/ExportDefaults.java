package unnamed;

/** The keys of a panel's exported values: its axes (each by its three components) and its size. */
public enum ExportDefaults implements OptionKey {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z, WIDTH, DEPTH, HEIGHT
}
