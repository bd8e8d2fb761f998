package unnamed;

/** Which text of a metadata statement is asked for: its primary one (methods) or its secondary one (reporters). */
public enum ResolveMode {
	PRIMARY,
	SECONDARY
}
