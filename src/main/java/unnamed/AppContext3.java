package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The environment ({@link DialogRegistry}) under the name the launcher and the dialogs use. */
public class AppContext3 extends DialogRegistry implements Session2 {

    /** The environment of the run: {@link #instance()}. */
    public static AppContext3 getCurrent() {
        return instance();
    }

    /** The environment as the registry of its views: {@link #instance()}. */
    public static AppContext3 getRegistry() {
        return instance();
    }

    /** The environment of the run: {@link #instance()}. */
    public static AppContext3 current() {
        return instance();
    }

    /** The manager of the OpenCL contexts the environment computes with. */
    public app.image.ClContextCache getManager() {
        return app.image.CacheManager.monitor;
    }

    private final PropertyBag propertyBag = new PropertyBag();
    private Project3 project;
    private Attachment activeItem;
    private int viewMode;
    private boolean hdr;
    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
    private final ProjectView projectView = new ProjectView();

    /** The project's view: the scene node shown in the main panel. */
    public ProjectView getProjectView() {
        return projectView;
    }

    public SceneNodeView getActiveSceneNode() {
        return projectView.getSceneNode();
    }

    /** How finely the 3D views may draw: very low without a display. */
    public RenderQuality getRenderQuality() {
        return GraphicsEnvironment.isHeadless() ? RenderQuality.VERY_LOW : RenderQuality.MEDIUM;
    }

    /** The environment of the run; null before one was prepared. */
    public static AppContext3 instance() {
        return (AppContext3) getInstance();
    }

    /** The workspace the users share. */
    public WorkspaceFolder workspace() {
        return WorkspaceFolder.current();
    }

    /** The project's frame, shown in the planner's main window when there is a display. */
    @Override
    public Frame2 createFrame(Map<String, String> options, AppContext context, ItemRegistry registry) {
        Frame2 frame = super.createFrame(options, context, registry);
        ConfigStore.load(context.getConfigDir().resolve("planner.properties"));
        if (!GraphicsEnvironment.isHeadless()) {
            frame.setWindow(new MainFrame5(this, ConfigStore.loadedConfig));
        }
        return frame;
    }

    /** Shows the project's frame; the planner's project is read back from its schedule file ({@link Project3#loadProject()}). */
    @Override
    public ExitStatus start(AppContext context, Frame2 frame, Map<String, String> options) {
        ExitStatus status = super.start(context, frame, options);
        if (project != null) {
            project.loadProject();
        }
        return status;
    }

    /** The splash that shows the project, its paths and the progress while the project opens. */
    @Override
    protected SplashView createProvider(AppContext context, String id, ConnectionInfo connection) {
        SplashFrame splash = new SplashFrame(context, id, connection);
        splash.setVisible(true);
        return splash;
    }

    /** The values of the user interface: the icons of the tables and the like. */
    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public Project3 getProject() {
        return project;
    }

    public void setProject(Project3 project) {
        this.project = project;
    }

    /** The planner's main window, once it is built. */
    public MainFrame5 getFrameContext() {
        return MainFrame5.getInstance();
    }

    /** The model shown last. */
    public Attachment getActiveItem() {
        return activeItem;
    }

    public int getViewMode() {
        return viewMode;
    }

    public boolean isHdr() {
        return hdr;
    }

    /** Shows the model: makes it the active item, visible, in the view mode. */
    public void openAttachment(Attachment model, Object view, boolean keepSelection, int mode) {
        viewMode = mode;
        activeItem = model;
        model.setVisible(true);
        model.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
    }

    /** Shows the model as {@link #openAttachment} does, with high dynamic range or not. */
    public void applyAttachment(Attachment model, Object view, boolean keepSelection, boolean hdr) {
        this.hdr = hdr;
        openAttachment(model, view, keepSelection, viewMode);
    }

    /** Shows only the two models of the project, hiding the others. */
    public void applyFilter(Attachment model, Attachment other, Object view) {
        if (project == null) {
            return;
        }
        for (ProjectNode node : project.getNodes()) {
            Attachment each = node.getModel();
            each.setVisible(each == model || each == other);
            each.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
        }
    }

    /** The 3D views of the environment. */
    public List<Flags> getFlags() {
        List<Flags> views = new ArrayList<>();
        dispatch(views::add, false);
        return views;
    }

    /** Lets the window take the key events while it is registered. */
    public void addKeyHandler(KeyHandler handler) {
        if (!keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    /** The registered windows, then the handlers added here, take the key event. */
    @Override
    protected boolean dispatchKey(java.awt.event.KeyEvent event) {
        return super.dispatchKey(event) || dispatchKey(keyHandlers, event);
    }

    /** Before one of its dialogs (e.g. a file chooser) is shown: makes this the environment of the run. */
    public void prepareForDialog() {
        prepare();
    }

    // the view values the settings dialog shows, kept in the environment's properties
    public void applyStoredValue(double value, boolean refresh) {
        setPreference("storedValue", value, refresh);
    }

    public void setHeight(double height, boolean refresh) {
        setPreference("height", height, refresh);
    }

    public void setScale(double scale, boolean refresh) {
        setPreference("scale", scale, refresh);
    }

    public void setOffset(double minDistance, boolean refresh) {
        setPreference("minDistance", minDistance, refresh);
    }

    public void setElevation(double maxDistance, boolean refresh) {
        setPreference("maxDistance", maxDistance, refresh);
    }

    /** The running environment, when it is this kind of one; null else. */
    public static AppContext3 getInstance() {
        return DialogRegistry.getInstance() instanceof AppContext3 context ? context : null;
    }

    /** Shows the element as the active item, in the current view mode. */
    public void open(Attachment element) {
        openAttachment(element, null, false, getViewMode());
    }

    @Override
    public void run(Element2 element, Object view, boolean keepSelection, boolean hdr) {
        applyAttachment(element, view, keepSelection, hdr);
    }

    // the watcher of the shared folders, started on first use
    private static Exporter exporter;

    /** The watcher of the shared folders (and their validation workflow), started on first use. */
    public static synchronized Exporter getExporter() {
        if (exporter == null) {
            exporter = new Exporter(getInstance());
        }
        return exporter;
    }

    /**
     * Once the project is open, the shared snapshot folder of the defaults (if one is set) is watched, its
     * snapshot list is read, and the user is told of the snapshots to apply or validate.
     */
    @Override
    public void onEvent(EventKind kind, Object source) {
        super.onEvent(kind, source);
        java.nio.file.Path shared = Defaults.getInstance().getSnapshotPath();
        if (kind == EventKind.APP_READY && shared != null) {
            getExporter().watch("snapshots", shared.toFile());
            EntryCache.getInstance().setEntries(new ArrayList<>(), getPreferences());
            EntryCache.getInstance().notifyPending();
        }
    }

    /** The notification panels: the column of {@link #getPanelController()}. */
    public PanelController getPanels() {
        return getPanelController();
    }

    /** The environment whose window the side panels' dialogs are shown over: this one ({@link #getFrame()}). */
    public DialogRegistry getContext() {
        return this;
    }

    /** The settings of the run: {@link #getPreferences()}. */
    public AppContext getConfig() {
        return getPreferences();
    }

    // the result dialogs (ItemSelectDialog) open on the environment now
    private int openSessions;

    /** A result dialog is shown: the environment's work waits for it till {@link #endSession()}. */
    public synchronized void beginSession() {
        openSessions++;
    }

    public synchronized void endSession() {
        if (openSessions > 0)
            openSessions--;
    }

    /** Whether a result dialog is shown. */
    public synchronized boolean inSession() {
        return openSessions > 0;
    }

    /** The project's items: this environment (the files of its location's folder). */
    public AppContext3 getSession() {
        return this;
    }

    // the item folder read last (its paths are the rows' contents)
    private ItemFolder itemFolder;

    /** The tree of the files of the current location's folder ({@link AppContext#resolvePath(Location)}), read anew. */
    @Override
    public ExportBuffer getBuffer() {
        itemFolder = new ItemFolder(getPreferences().resolvePath(AppEnvironment.current().getLocation()));
        return itemFolder.getBuffer();
    }

    /** The file of the item with the key (its path below the folder, or its file's name); null when none. */
    @Override
    public java.nio.file.Path getItem(String key) {
        if (itemFolder == null)
            getBuffer();
        return itemFolder.getItem(key);
    }

    /** The table shows the items of the folder read last. */
    @Override
    public void registerTable(TreeTable table) {
        if (itemFolder == null)
            getBuffer();
        table.setFolder(itemFolder);
    }

    /** The settings of the environment the tables are shown with: {@link #getSettings()}. */
    public PropertyBag getOptions() {
        return getSettings();
    }

    /** The path as a path field shows it: absolute. */
    public String toDisplayName(java.nio.file.Path path) {
        return path.toAbsolutePath().normalize().toString();
    }
}
