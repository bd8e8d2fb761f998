package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The environment ({@link DialogRegistry}) under the name the launcher and the dialogs use. */
public class AppContext3 extends DialogRegistry {

    /** The environment of the run: {@link #instance()}. */
    public static AppContext3 getCurrent() {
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
}
