package unnamed;

/** The commands of an item's property sheet: show its name, locate it in the views, remove it. */
public enum CommandKind implements Option {
	SHOWNAME, LOCALIZE, REMOVE
}
