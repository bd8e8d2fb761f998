package unnamed;

/** The first column of an assembly's sub-list: the part's name. */
public enum AssemblyColumn implements Option {
	NAME
}
