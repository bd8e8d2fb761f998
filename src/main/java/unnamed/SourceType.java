package unnamed;

/** What a file source of a project holds: plain file data, a raw image, or an image rendered by a view. */
public enum SourceType {
	UNDEFINED,
	RAW_IMAGE,
	VIEW,
	VIEW_CUBEMAP
}
