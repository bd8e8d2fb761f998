package unnamed;

import java.text.NumberFormat;

/** Where the parts of the running program find each other: its context and the frame of the open project. */
public class AppRegistry {

    private static final AppRegistry instance = new AppRegistry();

    public static AppRegistry getInstance() {
        return instance;
    }

    /** The registry; it always exists, so whether the caller requires one makes no difference. */
    public static AppRegistry getInstance(boolean required) {
        return instance;
    }

    /** The registry: {@link #getInstance()}. */
    public static AppRegistry getRegistry() {
        return instance;
    }

    public static AppRegistry instance() {
        return instance;
    }

    /** The registry of the running program: {@link #getInstance()}. */
    public static AppRegistry getActive() {
        return instance;
    }

    /** The format the format combos choose first: the item applied to the open project ({@link #getSelected()}). */
    public ListItem getDefaultFormat() {
        return getSelected();
    }

    /** Takes note of the view of a tool window (a tree table, a 3D view); nothing reads them back yet. */
    public void register(Object view) {
    }

    /** The container new items go into: the root container of the active frame; null before a project is open. */
    public Container2 getContainer() {
        Frame2 frame = getActiveFrame();
        return (frame == null) ? null : frame.getContents();
    }

    /** How coordinates are shown: with the user's count of decimals (Formatting), without grouping. */
    public NumberFormat getCoordinateDisplayMode() {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(Formatting.decimals);
        return format;
    }

    /** How lengths and coordinates are shown: {@link #getCoordinateDisplayMode()}. */
    public NumberFormat getUnitFormat() {
        return getCoordinateDisplayMode();
    }

    /** The location the viewer works in (null for the scene's own frame). */
    public Location getWorkspace() {
        return AppEnvironment.getContext().getLocation();
    }

    /**
     * Registers a scene item (or an element) made by a tool with the open project: the views draw it from now on. A
     * model with faces (an imported part) is only drawn.
     */
    public void addItem(Object item) {
        if (item instanceof SceneObject object && !AppEnvironment.getObjects().contains(object))
            AppEnvironment.addObject(object);
        else if (item instanceof Element2 element && !AppEnvironment.getScene().contains(element))
            AppEnvironment.addElement(element);
        else if (!(item instanceof Attachment model && model.getMesh() != null))
            return;
        DialogRegistry.forEach(env -> env.dispatch(view -> view.getView().showItem((Attachment) item), false));
    }

    /** How points of the current location are written, with its site. */
    public static PointFormatter getPointFormatter() {
        return new PointFormatter(AppEnvironment.getCurrent().getLocation(), null);
    }

    // the project node used while no project frame is open
    private final Metadata project = new Metadata();

    /** The project's root node (its scans are its children): that of the open frame's site, else the registry's own. */
    public Metadata getProjectSettings() {
        Location site = getFrame() == null ? null : AppEnvironment.getInstance().getLocation();
        return site == null ? project : site.getMetadata();
    }

    /** The location of the open project (its frame); null before one is opened. */
    public static Location currentLocation() {
        return getFrame();
    }

    // the sessions used while no project frame is open
    private final SessionManager sessions = new SessionManager();

    /** The sessions of the open frame's scene; without a frame, the registry's own. */
    public SessionManager getSessionManager() {
        Frame2 frame = getFrame();
        return frame == null ? sessions : frame.getScene();
    }

    /** The active session: that of {@link #getSessionManager()}; null when none is set. */
    public static AppSession getSession() {
        return instance.getSessionManager().getActiveSession();
    }

    public static AppContext getContext() {
        return AppContext.getInstance();
    }

    /** The frame of the open project; null before one is opened. */
    public static Frame2 getFrame() {
        DialogRegistry environment = DialogRegistry.getInstance();
        return environment == null ? null : environment.getMainView();
    }

    // the frame used while no project frame is open (the item list's own main runs without one)
    private static Frame2 ownFrame;

    /** The frame of the open project; before one is opened, the registry's own (its items: its default item). */
    public static synchronized Frame2 getCurrent() {
        Frame2 frame = getFrame();
        if (frame == null && ownFrame == null) {
            ownFrame = new Frame2(AppContext.getInstance(), null);
        }
        return frame == null ? ownFrame : frame;
    }

    /** The frame of the open project: {@link #getFrame()}. */
    public static Frame2 currentFrame() {
        return getFrame();
    }

    public static Frame2 getActiveFrame() {
        return getFrame();
    }

    /** The items of the current frame ({@link #getCurrent()}, see {@link Frame2#getItems(boolean)}). */
    public static ListItem[] getItems(boolean withDefault) {
        return getCurrent().getItems(withDefault).toArray(new ListItem[0]);
    }

    /** The entries of the format combos (import and export): the items of the open project ({@link #getItems}). */
    public static ListItem[] getFormats(boolean withDefault) {
        return getItems(withDefault);
    }

    /** The item applied to the open project; null before a project is opened. */
    public ListItem getSelected() {
        Frame2 frame = getFrame();
        return frame == null ? null : frame.getSelectedItem();
    }

    /** The model shown last (the environment's active item); null when none. */
    public static Attachment getAttachment() {
        return DialogRegistry.getInstance() instanceof AppContext3 context ? context.getActiveItem() : null;
    }

    public static MainFrame5 getMainFrame() {
        return MainFrame5.getInstance();
    }

    /** The item the views draw first: the model shown last, as a drawable; null when none. */
    public static Drawable getDefaultDrawable() {
        return getAttachment() instanceof Drawable drawable ? drawable : null;
    }

    /** The axes of the location's frame (the scene's for null), as the guides of the edited items run along them. */
    public static Constraints frameOf(Location location) {
        if (location == null) {
            return new Constraints();
        }
        return new Constraints(new org.jogamp.vecmath.Matrix4f(location.getMatrix(false)));
    }

    // the item selected in the 3D views (the one the editing aids move); null for none
    private static volatile Drawable selection;

    public static Drawable getSelection() {
        return selection;
    }

    public static Drawable getSelectedDrawable() {
        return selection;
    }

    /** The item being edited: the selected one. */
    public static Drawable getActiveForm() {
        return selection;
    }

    public static void setSelection(Drawable item) {
        selection = item;
        Attachment selected = selectedItem;
        if (selected != null && selected.getDrawable() != item)
            selectedItem = null;
    }

    // the project's item selected (its drawable is the selection); null when the selection is no item
    private static volatile Attachment selectedItem;

    /** The project's item selected in the views (the one the editing aids and its menus act on); null for none. */
    public static Attachment getSelectedItem() {
        return selectedItem;
    }

    /** The formatter of points in the current location: {@link #getPointFormatter()}. */
    public static PointFormatter getFormatter() {
        return getPointFormatter();
    }

    // the layer whose coordinates the editors show; the project's own frame until one is chosen
    private Layer activeLayer;

    public synchronized Layer getActiveLayer() {
        if (activeLayer == null) {
            activeLayer = new Layer(AppContext.getInstance(), null);
        }
        return activeLayer;
    }

    public synchronized void setActiveLayer(Layer layer) {
        this.activeLayer = layer;
    }

    // ---- the pane items are added in, and the choosing of an item (the fits select what they made)

    /** The frame of the open project, where new items go: {@link #getFrame()}. */
    public static Location getActivePane() {
        return getFrame();
    }

    /** Selects the item (e.g. the one a fit made) when the views can show it selected. */
    public void select(Object item) {
        if (item instanceof Drawable drawable) {
            setSelection(drawable);
        } else if (item instanceof Attachment attachment) {
            setSelection(attachment.getDrawable());
            selectedItem = attachment;
            // the editing aids move the item selected
            TransformHandle handle = TransformHandle.getInstance();
            handle.setTarget(attachment);
            handle.transformMode = TransformMode.TRANSLATE;
            DialogRegistry.forEach(env -> env.dispatch(Flags::scheduleRefresh, true));
        }
    }

    /** The layer whose coordinates the editors show: {@link #getActiveLayer()}. */
    public static Layer current() {
        return instance.getActiveLayer();
    }

    /** Follows the item made (e.g. by an extraction): it is selected. */
    public void track(Object item) {
        select(item);
    }
}
