package unnamed;

/** Which data of an item a {@link ModelEvent} is about. */
public enum ModelEventDescription {
	UNDEFINED,
	SPECIFIC_DATA_MODIFIED
}
