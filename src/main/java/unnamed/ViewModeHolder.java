package unnamed;

/** Whether a column of an assembly's sub-list shows. */
public enum ViewModeHolder {
	SHOW, HIDE
}
