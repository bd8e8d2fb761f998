package unnamed;

/** The site map: a view from above of the project's site, on its own or as the overview of another view (its session). */
public class Workspace extends Flags {

	private static final long serialVersionUID = 1L;

	private final String id;

	private String viewName = "";

	private String styleName = "";

	private String subtitle = "";

	/** The view whose camera this map shows, as an overview; null when it stands on its own. */
	private Flags session;

	public Workspace(DialogRegistry registry, ToolMode mode, String id) {
		super(registry, false, true, ViewMode.TOP_VIEW);
		this.mode = mode;
		this.id = id;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setCaption(String caption) {
		setCaption(caption, true);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		repaint();
	}

	/** Whether the user can move the map. */
	public void setInteractive(boolean interactive) {
		setLocked(!interactive);
	}

	public void setHidden(boolean hidden) {
		setVisible(!hidden);
	}

	/** The view options the map is drawn with (the program's shared ones). */
	public XmlSettings getSettings() {
		return XmlSettings.getInstance();
	}

	public Flags getSession() {
		return session;
	}

	public void setSession(Flags session) {
		this.session = session;
		scheduleRefresh();
	}

	/** Draws the map again at the next frame. */
	public void refresh() {
		scheduleRefresh();
	}

	public void refreshView() {
		scheduleRefresh();
	}
}
