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
        if (!isSupported()) {
            Log.logger.warn("No display: dialogs cannot be shown");
        }
    }

    public boolean isSupported() {
        return !GraphicsEnvironment.isHeadless();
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

    /** The project to open: the given one, else the folder the user chooses. */
    protected ConnectionInfo resolveInfo(AppContext context, ItemRegistry moduleManager, ConnectionInfo connection) {
        if (connection != null) {
            return connection;
        }
        Path path = AppFileChooser.chooseFile(new Messages("Open project").toString(),
                context.getConfigDir(), getMainWindow());
        return path == null ? null : ConnectionInfo.of(path, true);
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

    /** The running environment: {@link #getInstance()}. */
    public static DialogRegistry getCurrent() {
        return instance;
    }

    public void register(Flags view) {
        views.add(view);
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

    /** The site map among the environment's views; null when none is registered. */
    public Workspace getWorkspace() {
        for (Flags view : new ArrayList<>(views)) {
            if (view instanceof Workspace) {
                return (Workspace) view;
            }
        }
        return null;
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

    public synchronized Cursor3D getCursor() {
        if (cursor == null)
            cursor = new Cursor3D(this);
        return cursor;
    }

    public synchronized MenuItemFactory2 getMenuFactory() {
        if (menuFactory == null)
            menuFactory = new MenuItemFactory2(new MapContext());
        return menuFactory;
    }
}
