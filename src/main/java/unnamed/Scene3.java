package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;

/** A scene of the 3D view; the options all scenes are drawn with. */
public class Scene3 {

    public static boolean showRulers = false;

    /** Whether sprites that start showing fade in (else they show at once). */
    public static boolean fadeInEnabled = true;

    /** The shader uniforms all the scene's sprites share. */
    public final org.jogamp.java3d.ShaderAttributeSet shaderContext = new org.jogamp.java3d.ShaderAttributeSet();

    // the sprites fading in, brought on before each frame until their fade is over
    private final java.util.Set<FadingSprite> fadingSprites = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Fades the sprite in over the next frames. */
    public void addFading(FadingSprite sprite) {
        fadingSprites.add(sprite);
        refresh();
    }

    /** How the grid is drawn (0: not at all). */
    public static int gridMode = 0;

    /** Whether a new scene starts active (shown and updated). */
    public static final boolean DEFAULT_ACTIVE = true;

    /** Whether a scene starts from the default view state unless told otherwise. */
    public static boolean builtInDefault = false;

    /** Whether the scene updates the view after each frame is drawn. */
    public static boolean postRenderUpdate = true;

    // the scene's part of the view's scene graph
    public BranchGroup sceneGroup;

    private boolean active = DEFAULT_ACTIVE;

    // whether the view stays at the scene's position (its picture is locked)
    protected boolean locked;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLocked() {
        return locked;
    }

    // ---- the scene of a point-of-view view (PovPanel): the picture it shows, opened, drawn, stopped and let go

    private Flags view;
    private Document2 locator;
    // the scene starts from the default view state, not the picture's own
    private boolean useDefaultState;
    private Mode2 layer;
    private ViewState viewState;
    // changes that take effect before the next frame (prepareRender)
    private ViewState pendingState;
    private final Map<SnapshotLayer, SnapshotState> snapshots = new HashMap<>();
    private final Map<SnapshotLayer, SnapshotState> pendingSnapshots = new HashMap<>();
    // whether the view has to draw the scene again
    private volatile boolean dirty = true;
    private volatile boolean stopped;
    private volatile boolean disposed;

    public Scene3() {
    }

    /** The scene of the picture in the view; locked as the settings lock pictures (groups) of its kind. */
    public Scene3(Flags view, Document2 locator, boolean useDefaultState) {
        this.view = view;
        this.locator = locator;
        this.useDefaultState = useDefaultState;
        locked = locator.isGroup() ? Settings2.groupLocked : Settings2.povLocked;
        sceneGroup = new BranchGroup();
        sceneGroup.setCapability(BranchGroup.ALLOW_DETACH);
        sceneGroup.setCapability(BranchGroup.ALLOW_PARENT_READ);
    }

    public Document2 getLocator() {
        return locator;
    }

    /** Whether the scene starts from the default view state, not the picture's own. */
    public boolean isDefault() {
        return useDefaultState;
    }

    public Mode2 getLayer() {
        return layer;
    }

    /**
     * Opens the scene at the history entry in the layer: the view gets it (onNavigate) on the event thread,
     * after the current event, with the fade to start then. Returns the milliseconds the opening took here.
     */
    public long open(HistoryEntry entry, Mode2 layer, boolean useDefaultState, FadeEffect fade) {
        long start = System.currentTimeMillis();
        this.layer = layer;
        this.useDefaultState = useDefaultState;
        if (useDefaultState) {
            viewState = null;
        }
        stopped = false;
        dirty = true;
        // on the event thread the view arrives at once (a later navigation then starts from here), else there
        Runnable arrive = () -> {
            if (!disposed) {
                view.onNavigate(entry, layer, this, fade);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            arrive.run();
            // the opening view is loading till its picture is drawn (navigateTo clears its flag): after this event
            SwingUtilities.invokeLater(() -> {
                if (!disposed) {
                    view.setActiveFlag(true);
                }
            });
        } else {
            SwingUtilities.invokeLater(arrive);
        }
        return System.currentTimeMillis() - start;
    }

    /** Brings the scene in line with its picture: it is drawn again. */
    public void sync() {
        dirty = true;
    }

    /** Before a frame: the changes made since the last one take effect. */
    public synchronized void prepareRender() {
        if (disposed) {
            return;
        }
        long now = System.currentTimeMillis();
        fadingSprites.removeIf(sprite -> sprite.updateFade(now));
        if (!fadingSprites.isEmpty()) {
            dirty = true;
        }
        if (pendingState != null) {
            viewState = pendingState;
            pendingState = null;
            dirty = true;
        }
        if (!pendingSnapshots.isEmpty()) {
            snapshots.putAll(pendingSnapshots);
            pendingSnapshots.clear();
            dirty = true;
        }
    }

    /** After a frame: whether the canvas has to draw another one (forced: whenever the scene is shown). */
    public boolean updateView(BufferedCanvas3D canvas, boolean force) {
        boolean again = (dirty || force) && isActive() && !stopped && !disposed;
        dirty = false;
        return again;
    }

    /** Stops the scene's updates (the view stopped). */
    public void stop() {
        stopped = true;
    }

    /** Asks for the scene to be drawn again, unless it is stopped. */
    public void refresh() {
        if (!stopped) {
            dirty = true;
        }
    }

    /** Shows the scene in the view state (from the next frame on); a scene on the default state keeps it. */
    public synchronized void applyViewState(ViewState state) {
        if (!useDefaultState) {
            pendingState = state;
        }
    }

    public ViewState getViewState() {
        return viewState;
    }

    /** Shows the snapshot in place of the layer (from the next frame on). */
    public synchronized void applySnapshot(SnapshotLayer layer, SnapshotState snapshot) {
        pendingSnapshots.put(layer, snapshot);
    }

    public synchronized SnapshotState getSnapshot(SnapshotLayer layer) {
        return snapshots.get(layer);
    }

    /** Takes the scene out of the view: it is no longer drawn. */
    public synchronized void dispose() {
        disposed = true;
        stopped = true;
        if (sceneGroup != null && sceneGroup.getParent() != null) {
            sceneGroup.detach();
        }
    }

    /** Lets the scene's picture and snapshots go (the view is closed). */
    public synchronized void release() {
        dispose();
        snapshots.clear();
        pendingSnapshots.clear();
        sceneGroup = null;
        locator = null;
    }
}
