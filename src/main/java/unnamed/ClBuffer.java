package unnamed;

import java.awt.Component;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * The base of the viewer window's docks (DockingFrames dockables, as {@code BaseDockable} of the file dock
 * builds on): a dock of its environment's {@link ViewerWindow} that is shown (docked) or closed. A dock is
 * activated (its view made) as it is shown, when it can be, and unloaded as it is closed.
 */
public class ClBuffer extends DefaultDockable {

	// opaque flags of the packed code: null, the value under which the docks take their real path
	private static Logger2[] loggers;

	public static Logger2[] getLoggers() {
		return loggers;
	}

	public static void show(Logger2[] flags) {
		loggers = flags;
	}

	public static void reset() {
		loggers = null;
	}

	private final AppContext4 app;
	private final Path id;
	private boolean active;

	public ClBuffer(AppContext4 app, Path id) {
		this.app = app;
		this.id = id;
	}

	/** The dock's id in the window's layout. */
	public Path getId() {
		return id;
	}

	/** The actions the dock offers on its title. */
	protected DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource();
	}

	/** Adds the buttons a kind of dock offers beside the common ones; none here. */
	protected void addExtraButtons(DefaultDockActionSource actions) {
	}

	/** Titles the dock with its id until its view gives a title of its own. */
	protected void initView() {
		setTitleText(id.toString());
	}

	/** Makes the dock one of its environment's. */
	protected void initialize() {
		attachTo(app);
	}

	/** Makes the dock one of the environment's docks, shown in its viewer window. */
	public void attachTo(AppContext4 context) {
		context.addDock(this);
	}

	public AppContext4 getAppContext() {
		return app;
	}

	public AppContext4 getApp() {
		return app;
	}

	/** The site map of the window the dock is shown in. */
	public Workspace getWorkspace() {
		return app.getWorkspace();
	}

	/** The view the dock shows. */
	public Component getMainComponent() {
		return getComponent();
	}

	/** A second line of the title (shown as its tool tip); null for none. */
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getTitleToolTip() {
		String subtitle = getSubtitle();
		return subtitle != null ? subtitle : super.getTitleToolTip();
	}

	/** Whether the dock may be shown at all. */
	protected boolean isAvailable() {
		return true;
	}

	/** Whether the dock's view can be made now. */
	protected boolean canActivate() {
		return isAvailable();
	}

	/** Why the dock's view cannot be made; null when it can. */
	protected String getDisabledReason() {
		return canActivate() ? null : Messages.format("The view is not available.");
	}

	/** Where the dock's state is kept (relative to the project's folder); null when it keeps none. */
	protected java.nio.file.Path getStoragePath() {
		return null;
	}

	/** The file the dock shows or keeps its state in; null for none. */
	protected java.nio.file.Path getFilePath() {
		return getStoragePath();
	}

	/** Whether the dock's view is made. */
	public boolean isActive() {
		return active;
	}

	/** Makes the dock's view, as the dock is shown. */
	public void activate() {
		active = true;
		refresh();
	}

	/** Lets the dock's view go (it keeps what it needs to be made again), as the dock is closed. */
	public void loadInBackground() {
		active = false;
	}

	/** Shows the title again. */
	public void refresh() {
		String title = getTitleText();
		fireTitleTextChanged(title, title);
	}

	/** Shows the dock in its environment's viewer window, its view made when it can be. */
	public void show() {
		if (!isAvailable())
			return;
		if (!active) {
			if (canActivate())
				activate();
			else
				setTitleToolTip(getDisabledReason());
		}
		DockStation station = app.getDockStation();
		if (station != null && getDockParent() == null)
			station.drop(this);
	}

	/** Takes the dock out of the window and lets its view go. */
	public void close() {
		DockStation parent = getDockParent();
		if (parent != null)
			parent.drag(this);
		if (active)
			loadInBackground();
	}

	/** Docks the dock into the viewer window: {@link #show()}. */
	public void dock() {
		show();
	}

	/** Takes the dock out of the viewer window: {@link #close()}. */
	public void undock() {
		close();
	}
}
