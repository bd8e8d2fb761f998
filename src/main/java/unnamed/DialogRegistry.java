package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The environment the program runs in: it shows messages and asks questions (as dialogs here, on the
 * terminal in {@link ConsoleHost}), lets the user choose the project and opens its window.
 * Also known as {@link AppContext3} and {@link AppContext4}.
 */
public class DialogRegistry extends App2 {

    private final PanelController panelController = new PanelController();

    /** The host of the notification panels. */
    public PanelController getPanelController() {
        return panelController;
    }

    public PanelController getPanelHost() {
        return panelController;
    }

    // ---- the site views: the workspaces, who hears of the events dispatched, the layer chosen and the images

    private final List<RegistryListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private String selectedLayer;
    private final ImageResources resources = new ImageResources();

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    /** Shows the workspace among the environment's views. */
    public void addWorkspace(Workspace workspace) {
        register(workspace);
    }

    /** Tells the environment and its listeners of the event. */
    public void dispatch(EventKind kind, Object source) {
        onEvent(kind, source);
        for (RegistryListener listener : listeners)
            listener.onEvent(kind, source);
    }

    /** Runs the command: {@link #dispatch(EventKind, Object)}. */
    public void execute(EventKind kind, Object params) {
        dispatch(kind, params);
    }

    /** Asks whether the command may run at once: the answer of {@link #fireEvent}. */
    public Object query(EventKind kind, Object params) {
        return fireEvent(kind, params);
    }

    /** The layer new items go in: {@link #getSelectedLayer()}. */
    public String getActiveLayer() {
        return getSelectedLayer();
    }

    /** Tells the environment a tool made or removed an item: as an event of the kind. */
    public void notifyItem(EventKind kind, Object item) {
        dispatch(kind, item);
    }

    /** Drops an item that a tool made and replaced (e.g. by the item it was turned into). */
    public void discard(Object item) {
        if (item instanceof SceneObject object)
            AppEnvironment.removeObject(object);
        if (item instanceof Element2 element)
            AppEnvironment.removeElement(element);
        if (item instanceof Attachment attachment)
            dispatch(view -> view.getView().hideItem(attachment), false);
        if (item != null && item == AppRegistry.getSelectedItem())
            AppRegistry.setSelection(null);
    }

    /** The id of the layer chosen; null for none. */
    public String getSelectedLayer() {
        return selectedLayer;
    }

    /** Chooses the layer; with refresh the views draw it at once. */
    public void selectLayer(String id, boolean refresh) {
        selectedLayer = id;
        if (refresh)
            dispatch(Flags::scheduleRefresh, true);
    }

    public ImageResources getResources() {
        return resources;
    }

    /** Set when the program was started with debug output. */
    public static boolean debugEnabled;

    // the options of the panorama views: the scan and UHD pictures can be chosen, zoom limits are logged,
    // items can be dropped onto a view
    public static boolean scanAvailable = true;
    public static boolean uhdAvailable = true;
    public static boolean verboseZoom = true;
    public static boolean povDropEnabled = true;

    // the console reads whole lines and handles each command once, printing to the terminal only
    private static final boolean verbose = true;
    private static final boolean quiet = false;

    private static DialogRegistry instance;
    private static final List<Consumer<DialogRegistry>> exitHandlers = new ArrayList<>();
    private static final List<StatusMessage> exitMessages = new ArrayList<>();
    private static boolean hookAdded;

    private boolean active;

    // the project is being opened: from start till APP_READY
    private boolean loading;
    private Frame2 frame;

    public static DialogRegistry getInstance() {
        return instance;
    }

    /** The running environment as the registry of the open dialogs: {@link #getInstance()}. */
    public static DialogRegistry getRegistry() {
        return instance;
    }

    // the labels drawn over the 3D views
    private static final OverlayManager overlays = new OverlayManager();

    public static OverlayManager overlayManager() {
        return overlays;
    }

    // opaque flags of the packed code: set, the value under which the guides take their real path
    private static final Logger2[] loggers = new Logger2[0];

    public static Logger2[] loggers() {
        return loggers;
    }

    /** Runs the action on the running environment, if there is one. */
    public static void forEach(Consumer<DialogRegistry> action) {
        if (instance != null) {
            action.accept(instance);
        }
    }

    /** The function's value for the running environment; the fallback when none runs. */
    public static <T> T apply(Function<DialogRegistry, T> function, T fallback) {
        return (instance == null) ? fallback : function.apply(instance);
    }

    /** {@link #apply}. */
    public static <T> T get(Function<DialogRegistry, T> function, T fallback) {
        return apply(function, fallback);
    }

    /** Whether the user works in expert mode: the run was started with debugging on. */
    public boolean isExpertMode() {
        return debugEnabled;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static boolean isQuiet() {
        return quiet;
    }

    public static void setLogLevel(Level level) {
        Configurator.setRootLevel(level);
    }

    public static Map<String, Object> getEnvironmentInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("environment", instance == null ? null : instance.getClass().getSimpleName());
        info.put("headless", GraphicsEnvironment.isHeadless());
        info.put("debug", debugEnabled);
        return info;
    }

    /** Runs the handler when the program ends, logging the message. */
    public static synchronized void addExitHandler(Consumer<DialogRegistry> handler, StatusMessage message) {
        exitHandlers.add(handler);
        exitMessages.add(message);
        if (!hookAdded) {
            hookAdded = true;
            Runtime.getRuntime().addShutdownHook(new Thread(DialogRegistry::runExitHandlers));
        }
    }

    private static synchronized void runExitHandlers() {
        for (int i = 0; i < exitHandlers.size(); i++) {
            Log.logger.info(exitMessages.get(i).toString());
            exitHandlers.get(i).accept(instance);
        }
        exitHandlers.clear();
        exitMessages.clear();
    }

    /** Makes this the environment of the run. */
    public void prepare() {
        instance = this;
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keys);
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keys);
        if (!isSupported()) {
            Log.logger.warn("No display: dialogs cannot be shown");
        }
    }

    public boolean isSupported() {
        return !GraphicsEnvironment.isHeadless();
    }

    /** Whether images wider than SettingsData.getMaxImageWidth() may be imported (as UHD scans): in extended mode. */
    public boolean allowsLargeImages() {
        return Settings2.extendedMode;
    }

    // the point-of-interest markers added for imported scans
    private final java.util.List<ScanItem> markers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Adds a point-of-interest marker for the scan. */
    public void addMarker(ScanItem scan) {
        if (!markers.contains(scan))
            markers.add(scan);
    }

    /** The scans marked as points of interest. */
    public java.util.List<ScanItem> getMarkers() {
        return new java.util.ArrayList<>(markers);
    }

    /** Whether the user answers in dialogs. */
    public boolean allowsInput() {
        return true;
    }

    /** Whether the project's window is the active window (there is none in console mode). */
    public boolean isActive() {
        Window window = getMainWindow();
        return window != null && window.isActive();
    }

    public boolean isCreatorMode() {
        return false;
    }

    /** Whether the views draw the faces as wireframes (the user's setting). */
    public boolean isWireframe() {
        return Settings2.wireframe;
    }

    public boolean usesAlternateIcons() {
        return false;
    }

    public void showMessage(Messages message, Messages title, MessageLevel level, Icon icon) {
        JOptionPane.showMessageDialog(getMainWindow(), message.toString(), title.toString(), level.getOptionType(), icon);
    }

    public void showDialog(Messages message, Messages title, MessageLevel level, Icon icon) {
        showMessage(message, title, level, icon);
    }

    public void displayMessage(Messages message, Messages title, MessageLevel level, Icon icon) {
        showMessage(message, title, level, icon);
    }

    /** Asks the question (title) about the message; true for yes. */
    public boolean askConfirm(Messages title, Messages message, MessageLevel level) {
        return JOptionPane.showConfirmDialog(getMainWindow(), message.toString(), title.toString(),
                JOptionPane.YES_NO_OPTION, level.getOptionType()) == JOptionPane.YES_OPTION;
    }

    public boolean confirm(Messages title, Messages message, MessageLevel level) {
        return askConfirm(title, message, level);
    }

    protected SplashView createProvider(AppContext context, String id, ConnectionInfo connection) {
        return new DefaultProvider(this);
    }

    /** The project to open: the given one, else the one the user sets up in the project setup dialog (null when cancelled). */
    protected ConnectionInfo resolveInfo(AppContext context, ItemRegistry moduleManager, ConnectionInfo connection) {
        if (connection != null) {
            return connection;
        }
        ProjectSetupDialog dialog = new ProjectSetupDialog(context, moduleManager);
        return dialog.confirmed ? dialog.getProject() : null;
    }

    /** The frame the project opens in; with the project of the start options (-project, or a folder alone) when given. */
    public Frame2 createFrame(Map<String, String> options, AppContext context, ItemRegistry registry) {
        Frame2 frame = new Frame2(context, registry);
        String project = options.getOrDefault("-project", options.get("file"));
        if (!CollectionUtils.isBlank(project)) {
            frame.setConnection(ConnectionInfo.of(Paths.get(project), true));
        }
        return frame;
    }

    /** Shows the project's frame and hands the run over to the user. */
    public ExitStatus start(AppContext context, Frame2 frame, Map<String, String> options) {
        this.frame = frame;
        loading = true;
        // the project is open here: its lock file tells later starts (AppContext.isDuplicate) until the program ends
        Path projectFile = context.getProjectFile(false);
        if (projectFile != null) {
            java.io.File lock = Paths.get(projectFile + ".lock").toFile();
            if (AppPaths.createFile(lock)) {
                addExitHandler(env -> lock.delete(), new StatusMessage("Releasing the project lock " + lock));
            }
        }
        if (allowsInput() && isSupported()) {
            SplashView splash = createProvider(context, context.getName(), frame.getConnection());
            splash.setStatus(new Messages("Opening the project").toString());
            frame.show();
            splash.setProgress(1.0);
            splash.dismiss();
        }
        onEvent(EventKind.APP_READY, frame);
        return ExitStatus.SUCCESS;
    }

    public void onEvent(EventKind kind, Object source) {
        if (kind == EventKind.ON_UPDATE_GRAPHICAl_SETTINGS) {
            applyGraphicsSettings();
        }
        if (kind == EventKind.APP_READY) {
            active = true;
            loading = false;
        }
    }

    /** Tells the environment of the event; returns the answer of an event that asks for one: nothing here vetoes a BEFORE_ event. */
    public Object fireEvent(EventKind kind, Object params) {
        onEvent(kind, params);
        return switch (kind) {
            case BEFORE_SET_POV_PANEL, BEFORE_CLOSE_POV_WINDOW -> Boolean.TRUE;
            default -> null;
        };
    }

    /** The user's settings: {@link #preferences()}. */
    public PropertyBag getSettings() {
        return preferences();
    }

    public PropertyBag getProperties() {
        return getSettings();
    }

    /** Whether the project's window is up. */
    public boolean isReady() {
        return active;
    }

    /** Whether the project is being opened. */
    public boolean isLoading() {
        return loading;
    }

    public void onShutdown() {
        active = false;
        runExitHandlers();
    }

    /** A second start handed its options over: the running viewer comes to the front. */
    public boolean handleCall(Map<String, String> args) {
        Window window = getMainWindow();
        if (window == null) {
            return false;
        }
        SwingUtilities.invokeLater(window::toFront);
        return true;
    }

    /** The viewer that serves the calls of later starts: this environment. */
    public DialogRegistry getViewer() {
        return this;
    }

    public JFrame getFrame() {
        return frame == null ? null : frame.getWindow();
    }

    /** The program's main window: {@link #getFrame()}. */
    public JFrame getMainFrame() {
        return getFrame();
    }

    /** The builder the program's notes and progress dialogs go through. */
    public Object getPanelBuilder() {
        return PanelBuilder.getInstance();
    }

    /** The selection, as a change told to a table that joins it: {@link #getContextRef()}. */
    public NodeChangeEvent getSelectionModel() {
        return getContextRef();
    }

    public Window getMainWindow() {
        return getFrame();
    }

    public Window getWindow() {
        return getMainWindow();
    }

    /** Redraws the project's window, e.g. after its tables were filtered. */
    public void refresh() {
        if (frame != null) {
            frame.refresh();
        }
    }

    public void notifyChanged(Object source) {
        refresh();
    }

    public Frame2 getMainView() {
        return frame;
    }

    public AppContext getPreferences() {
        return AppContext.getInstance();
    }

    /** The program's name, as reports show it. */
    public String getName() {
        return VersionInfo2.getProductName();
    }

    public String getVersion() {
        return VersionInfo2.getDescription();
    }

    // ---- the 3D views of the environment, the 3D cursor they share and the factory of their menu entries

    private final List<Flags> views = new ArrayList<>();
    private Cursor3D cursor;
    private MenuItemFactory2 menuFactory;

    /** The frame of the running environment; null when none runs. */
    public static Frame2 getActive() {
        return instance != null ? instance.getMainView() : null;
    }

    /** The running environment: {@link #getInstance()}. */
    public static DialogRegistry getCurrent() {
        return instance;
    }

    /** {@link #getCurrent()}. */
    public static DialogRegistry getCurrentRegistry() {
        return getCurrent();
    }

    /** The running environment, when one runs. */
    public static java.util.Optional<DialogRegistry> active() {
        return java.util.Optional.ofNullable(instance);
    }

    /** The dialog in front (the active window when it is a dialog); null when none is. */
    public javax.swing.JDialog getDialog() {
        Window window = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return window instanceof javax.swing.JDialog dialog ? dialog : null;
    }

    /** The note at the foot of the main window that tells the user what was done. */
    public Notifier getStatusBar() {
        return Notifier.current();
    }

    /** Tells the user the message in the status note (and the log); the code and level are those of the caller. */
    public void log(Messages message, int code, int level) {
        getStatusBar().show(message, level, null);
    }

    /** The selection as a change told to a table that joins the application: none selected yet. */
    public NodeChangeEvent getContextRef() {
        return new NodeChangeEvent(this, TreeChangeType.SELECTION_CHANGED, null);
    }

    /** Takes note of a part group of the object-check editor (MainFrame); nothing reads them back yet. */
    public void register(PartGroup group) {
    }

    public static DialogRegistry current() {
        return instance;
    }

    /** The running environment, as the fits name it: {@link #getInstance()}. */
    public static DialogRegistry getApp() {
        return instance;
    }

    // the progress display of the task running now; null when none runs
    private AppState progress;

    /** The progress display of the task running now; null when none runs. */
    public AppState getProgress() {
        return progress;
    }

    /** A new progress display for a task: the one {@link #getProgress()} gives until the next. */
    public AppState createProgress() {
        progress = new AppState();
        return progress;
    }

    // the view where the selection changed last, that can show it again (see ChangeHandler)
    private ChangeHandler changeHandler;

    public ChangeHandler getChangeHandler() {
        return changeHandler;
    }

    // the group (session) picked in the scene, where items are attached (see TreeActions.removeSelected)
    private AppSession selectedTarget;

    public AppSession getSelectedTarget() {
        return selectedTarget;
    }

    public AppSession getSelection() {
        return selectedTarget;
    }

    public void setSelectedTarget(AppSession target) {
        this.selectedTarget = target;
    }

    /** Puts the part into the group. */
    public void attach(Attachment attachment, AppSession target, Object position) {
        target.addItem(attachment);
    }

    /** Puts the part into the owner when it is a group; else just shows it. */
    public void attach(Attachment attachment, Object owner) {
        if (owner instanceof AppSession session) {
            session.addItem(attachment);
        } else {
            attachment.setVisible(true);
        }
    }

    /** Puts the session below the group. */
    public void attach(AppSession session, AppSession target) {
        target.attachSession(session, true);
    }

    /** Takes the drawable out of the picked group (and the groups below it). */
    public void detach(Drawable drawable) {
        if (selectedTarget != null) {
            selectedTarget.removeItem(drawable);
        }
    }

    public void removeDrawable(Drawable drawable) {
        detach(drawable);
    }

    public void setChangeHandler(ChangeHandler changeHandler) {
        this.changeHandler = changeHandler;
    }

    public void register(Flags view) {
        views.add(view);
    }

    /** A walk view is registered as a view and as a taker of the key events. */
    public void register(WalkView3D view) {
        register((Flags) view);
        register((KeyHandler) view);
    }

    /** A view a window registers: as a view of the environment when it is one. */
    public void register(RegisteredView view) {
        if (view instanceof Flags flags)
            register(flags);
    }

    // the records tree the records browser shows (the one registered last)
    private TreeTableSource rootSource;

    public void register(TreeTableSource source) {
        rootSource = source;
    }

    /** The records tree registered last; null when none is. */
    public TreeTableSource getRootSource() {
        return rootSource;
    }

    /** The filters a browser window offers over its tree: by the name of a row. */
    public String[] getColumnNames() {
        return new String[] { "title=Name;field=Name;operator=contains;id=name" };
    }

    /** The window dialogs are centred on: the main window. */
    public Window getOwner() {
        return getMainWindow();
    }

    /** The windows of the program that are open now (a browser window adds itself while it is shown). */
    public static class Dialogs {
        private final List<Window> windows = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void addDialog(Window window) {
            if (!windows.contains(window))
                windows.add(window);
        }

        public void removeDialog(Window window) {
            windows.remove(window);
        }

        public boolean contains(Window window) {
            return windows.contains(window);
        }

        /** A dialog (the preferences) notes itself open while shown: {@link #addDialog}. */
        public void register(Window window) {
            addDialog(window);
        }

        public void unregister(Window window) {
            removeDialog(window);
        }

        /** Closes the open popup menus (before a file chooser opens over a dialog). */
        public void closePopups() {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        }

        // the two behaviour options of the preferences' General tab
        private boolean optionOneEnabled;
        private boolean optionTwoEnabled;

        public boolean isOptionOneEnabled() {
            return optionOneEnabled;
        }

        public void setOptionOneEnabled(boolean enabled) {
            optionOneEnabled = enabled;
        }

        public boolean isOptionTwoEnabled() {
            return optionTwoEnabled;
        }

        public void setOptionTwoEnabled(boolean enabled) {
            optionTwoEnabled = enabled;
        }
    }

    private static final Dialogs dialogs = new Dialogs();

    public static Dialogs getDialogs() {
        return dialogs;
    }

    public void removeView(Flags view) {
        views.remove(view);
    }

    // the windows (dialogs) that take the application's key events while they are shown
    private final List<KeyHandler> keyWindows = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Lets the window take the application's key events while it is registered. */
    public void register(KeyHandler window) {
        if (!keyWindows.contains(window))
            keyWindows.add(window);
    }

    public void unregister(KeyHandler window) {
        keyWindows.remove(window);
    }

    // the key events of the run go to the registered windows first; a window consumes the events it used
    private static final java.awt.KeyEventDispatcher keys = event -> {
        if (instance != null)
            instance.dispatchKey(event);
        return false;
    };

    /** Gives the key event to the registered windows it was typed in; true when one used it. */
    protected boolean dispatchKey(java.awt.event.KeyEvent event) {
        return dispatchKey(keyWindows, event);
    }

    /** Gives the key event to the handlers (windows or panels) it was typed in, till one uses it. */
    protected static boolean dispatchKey(List<KeyHandler> handlers, java.awt.event.KeyEvent event) {
        for (KeyHandler handler : handlers)
            if (handler instanceof java.awt.Component c && SwingUtilities.isDescendingFrom(event.getComponent(), c)
                    && handler.handleKey(event))
                return true;
        return false;
    }

    /** Takes note of a window open on the environment (an import dialog while it imports); nothing reads them back yet. */
    public void register(Object window) {
    }

    public void unregister(Object window) {
    }

    /** Where the environment's windows are: the environment itself (its {@link #getFrame()}). */
    public DialogRegistry getWindowManager() {
        return this;
    }

    /** The running environment: {@link #getInstance()}. */
    public static DialogRegistry getMain() {
        return getInstance();
    }

    /** Shows the message over the window, with its details below (logged when the user is not asked). */
    public void showMessage(java.awt.Component parent, Messages title, Messages message, String details) {
        if (!isSupported() || !allowsInput()) {
            Log.logger.info(title + ": " + message + "\n" + details);
            return;
        }
        JOptionPane.showMessageDialog(parent, message + "\n" + details, title.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Opens the item (of the item list) into the open project's root container, with its properties. */
    public void openItem(EditableItem item) {
        Container2 container = AppRegistry.getInstance().getContainer();
        if (container != null) {
            ItemEditor.open(item, container, item.getProperties());
        }
    }

    /** Runs the action on every view of the environment; with later on the event thread, after the current event. */
    public void dispatch(Consumer<Flags> action, boolean later) {
        List<Flags> all = new ArrayList<>(views);
        if (later)
            SwingUtilities.invokeLater(() -> all.forEach(action));
        else
            all.forEach(action);
    }

    /** A view tells the environment of its event. */
    public void dispatch(EventKind kind, Flags view) {
        onEvent(kind, view);
    }

    /** A point-of-view view went from one picture to another: the other views draw it again where it stands now. */
    public void onLocatorChanged(Flags view, Document2 previous, Document2 current) {
        dispatch(other -> {
            if (other != view) {
                other.scheduleRefresh();
            }
        }, true);
    }

    /** The site map among the environment's views (the one shown first); null when none is registered. */
    public Workspace getWorkspace() {
        Workspace first = null;
        for (Flags view : new ArrayList<>(views)) {
            if (view instanceof Workspace map) {
                if (map.isShowing())
                    return map;
                if (first == null)
                    first = map;
            }
        }
        return first;
    }

    /** Whether the user can select the item: it has a shape, shown (or hidden ones too) and pickable (or any). */
    public boolean isSelectable(SceneItem item, boolean includeHidden, boolean includeUnpickable) {
        SceneNode shape = (item == null) ? null : item.getShape();
        return shape != null && (includeHidden || shape.isVisible()) && (includeUnpickable || shape.isPickable());
    }

    /** Whether the views follow the project's frames as they change (the user's setting). */
    public boolean isAutoSync() {
        return Settings2.syncFrames;
    }

    /** The running environment: {@link #getInstance()}. */
    public static DialogRegistry instance() {
        return instance;
    }

    // whether the walk views fly (else they walk on the floor)
    private boolean flying = true;

    public boolean isFlying() {
        return flying;
    }

    /** Lets the walk views fly or walk; with refresh they are drawn again. */
    public void setFlying(boolean flying, boolean refresh) {
        this.flying = flying;
        dispatch(view -> {
            if (view instanceof WalkView3D walk && walk.isWalking() == flying)
                walk.toggleMode();
        }, false);
        if (refresh)
            dispatch(Flags::scheduleRefresh, true);
    }

    /** Shows or hides the side panels of the views of the mode. */
    public void setViewEnabled(boolean enabled, ViewMode mode) {
        dispatch(view -> {
            if (view.getViewMode() == mode)
                view.setPanelVisible(enabled);
        }, false);
    }

    /** Opens the view's picture (what it shows now) to be annotated and saved. */
    public void openFor(Flags view) {
        if (view != null && getMainWindow() != null)
            new ImageAnnotationDialog(getMainWindow(), view, (AppContext3) this).setVisible(true);
    }

    /** Makes the picture the active one of the project; shown, the views go to it (they redraw with refresh). */
    public void open(Document2 document, boolean show, boolean refresh) {
        AppEnvironment.getInstance().setActiveDocument(document);
        if (show && document != null)
            dispatch(EventKind.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, document);
        if (refresh)
            dispatch(Flags::scheduleRefresh, true);
    }

    // who hears that the graphics settings were applied (e.g. the point clouds' size and smoothing)
    private static final List<Consumer<DialogRegistry>> settingsHandlers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Runs the handler each time the graphics settings are applied (ON_UPDATE_GRAPHICAl_SETTINGS); the message is logged. */
    public static void register(Consumer<DialogRegistry> handler, StatusMessage message) {
        settingsHandlers.add(handler);
        Log.logger.debug(message.toString());
    }

    /** Applies the graphics settings: their handlers run with this environment. */
    public void applyGraphicsSettings() {
        for (Consumer<DialogRegistry> handler : settingsHandlers)
            handler.accept(this);
    }

    /** The size (pixels) the point clouds are drawn with: the thickness of the user's view settings. */
    public float getPointSize() {
        return XmlSettings.getInstance().getThickness();
    }

    public synchronized Cursor3D getCursor() {
        if (cursor == null)
            cursor = new Cursor3D(this);
        return cursor;
    }

    private DrawingContext drawingContext;

    /** The editing of items in the environment's 3D views. */
    public synchronized DrawingContext getDrawingContext() {
        if (drawingContext == null)
            drawingContext = new DrawingContext();
        return drawingContext;
    }

    public synchronized MenuItemFactory2 getMenuFactory() {
        if (menuFactory == null)
            menuFactory = new MenuItemFactory2(new MapContext());
        return menuFactory;
    }

    /** Whether a 3D view is shown now. */
    public boolean is3DViewDisplayed() {
        for (Flags view : views) {
            if (view.getViewMode() == ViewMode.VIEW3D && view.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The walk view of the environment; null when none is registered. */
    public WalkView3D getWalkView() {
        for (Flags view : views) {
            if (view instanceof WalkView3D walkView) {
                return walkView;
            }
        }
        return null;
    }

    /** The view shown last among the registered ones; null when none is shown. */
    public Flags getActiveView() {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isShowing()) {
                return views.get(i);
            }
        }
        return null;
    }

    /** The centre of a drawable, or of a part's bounds; the origin for anything else. */
    private static geom.Vector32 centerOf(Object target) {
        if (target instanceof Drawable drawable) {
            return drawable.getCenter();
        }
        if (target instanceof Attachment part && Bounds2.isUsable(part.getBounds())) {
            return part.getBounds().getMidpoint();
        }
        return new geom.Vector32();
    }

    // where a view was turned to last (see locateInWalkView, locateInPlan); null before
    private geom.Vector32 located;

    public geom.Vector32 getLocated() {
        return located;
    }

    /** Puts the walk view's camera a few metres back from the point (the drawable's centre when none), looking at it. */
    public void locateInWalkView(Object drawable, WalkView3D view, geom.Vector32 point) {
        located = point != null ? new geom.Vector32(point) : centerOf(drawable);
        if (view == null) {
            return;
        }
        geom.Vector3 direction = new geom.Vector3();
        geom.Vector32 eye = new geom.Vector32();
        view.getController().getView(direction, eye, null, null);
        double length = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
        double back = length > 0 ? 5.0 / length : 0;
        view.getController().setPosition(located.x - direction.x * back, located.y - direction.y * back,
                located.z - direction.z * back, null);
        view.repaint();
    }

    /** Turns the plan (the top view, or the point-of-view panels) to the point, the drawable's centre when none. */
    public void locateInPlan(Object drawable, geom.Vector32 point, boolean topView, boolean hdr) {
        located = point != null ? new geom.Vector32(point) : centerOf(drawable);
        ViewMode mode = topView ? ViewMode.TOP_VIEW : ViewMode.POV;
        for (Flags view : views) {
            if (view.getViewMode() == mode) {
                view.repaint();
            }
        }
    }

    /** Who the program's events are dispatched through: the running environment. */
    public static DialogRegistry getBroadcaster() {
        return instance;
    }

    /** The environment the dialogs register with: the running one. */
    public static DialogRegistry registry() {
        return instance;
    }

    /** Registers the window while it shows: {@link #register(KeyHandler)}. */
    public void add(KeyHandler window) {
        register(window);
    }

    public void remove(KeyHandler window) {
        unregister(window);
    }

    /** Shows the result of a task: the message with its details (a log) below it. */
    public void showResult(Messages title, Messages message, String details) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // a task's result: shown on the event thread, and waited for
            onEventThread(() -> showResult(title, message, details));
            return;
        }
        // over the modal dialog shown last (e.g. the task's progress), which blocks the other windows
        Window front = getMainWindow();
        for (Window window : Window.getWindows())
            if (window.isShowing() && window instanceof java.awt.Dialog dialog && dialog.isModal())
                front = window;
        javax.swing.JTextArea text = new javax.swing.JTextArea(details, 12, 50);
        text.setEditable(false);
        Object[] content = { message.toString(), new javax.swing.JScrollPane(text) };
        JOptionPane.showMessageDialog(front, content, title.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Runs the action on the event thread: now when called there, else there and waits for it. */
    public static void onEventThread(Runnable action) {
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(action);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /** The registered views of the kind. */
    public List<Flags> getViews(ViewMode mode) {
        List<Flags> found = new ArrayList<>();
        for (Flags view : views) {
            if (view.getViewMode() == mode) {
                found.add(view);
            }
        }
        return found;
    }

    /** Sets how many points (in millions) the views' renderers draw at most; with refresh they draw again. */
    public void setPointBudget(double millions, boolean refresh) {
        for (Flags view : views) {
            PerfView perf = view.getViewPanel().getRenderer().getPerfView();
            perf.getSampleConfig().setMaxPoints((long) (millions * 1e6));
            if (refresh) {
                perf.invalidate();
                view.repaint();
            }
        }
    }
}
