package unnamed;

/** The submenus of an element's menu that act on how the views show it (see {@link ElementActionMenu}). */
public enum MenuAction {
	SHOW("Show", "show"), HIDE("Hide", "hide"), ISOLATE("Isolate", "isolate"), LOCATE("Locate", "locate"),
	UNKNOWN("", "");

	private final String title;
	private final String icon;

	MenuAction(String title, String icon) {
		this.title = title;
		this.icon = icon;
	}

	public Messages getTitle() {
		return new Messages(title);
	}

	/** The name of the submenu's icon. */
	public String getSubtitle() {
		return icon;
	}
}
