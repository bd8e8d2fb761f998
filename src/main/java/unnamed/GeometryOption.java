package unnamed;

/** The placement values of a shaped item: its centre. */
public enum GeometryOption implements Option, OptionKey {
	CENTER
}
