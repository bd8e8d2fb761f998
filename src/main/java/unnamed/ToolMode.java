package unnamed;

/** How a tool view is driven: by the user (manual) or by the program (automatic). */
public enum ToolMode {
	MANUAL,
	AUTOMATIC
}
