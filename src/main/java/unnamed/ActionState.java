package unnamed;

/** How an action's control shows: usable, greyed out, shown but not editable, or not shown. */
public enum ActionState {
	ENABLED,
	DISABLED,
	READ_ONLY,
	HIDDEN
}
