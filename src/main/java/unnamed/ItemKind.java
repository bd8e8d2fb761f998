package unnamed;

/** The kinds of records a schedule holds: activities, the businesses (groups) owning them, and the rest. */
public enum ItemKind {
	ACTIVITY,
	BUSINESS,
	WEEK,
	EVENT,
	MODULE,
	RESOURCE
}
