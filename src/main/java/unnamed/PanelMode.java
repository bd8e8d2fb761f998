package unnamed;

/** Where a notification panel is shown: as a passing hover card, or pinned in the list. */
public enum PanelMode {
	HOVER,
	LIST
}
