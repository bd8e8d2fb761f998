package unnamed;

/** The options of a group (session) that its property sheet and toolbar act on. */
public enum ActionType implements Option {
	TRANPARENCY, PROPAGATE, EXPORT, SHARE, LOCK, LIST_ASSEMBLY, ID
}
