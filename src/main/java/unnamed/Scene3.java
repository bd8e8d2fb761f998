package unnamed;

import org.jogamp.java3d.BranchGroup;

/** A scene of the 3D view; the options all scenes are drawn with. */
public class Scene3 {

    public static boolean showRulers = false;

    /** How the grid is drawn (0: not at all). */
    public static int gridMode = 0;

    /** Whether a new scene starts active (shown and updated). */
    public static final boolean DEFAULT_ACTIVE = true;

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
}
