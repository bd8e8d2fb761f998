package unnamed;

/** The keys of an element's axes (x, y and the normal z), each by its three components. */
public enum DirectionKey implements OptionKey {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z
}
