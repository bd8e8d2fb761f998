package unnamed;

/** The keys of an element's centre, in the project's coordinates. */
public enum CenterKey implements OptionKey {
	CENTER_X, CENTER_Y, CENTER_Z
}
