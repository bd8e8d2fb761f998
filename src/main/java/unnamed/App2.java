package unnamed;

import javax.swing.JFrame;

/**
 * The program's view options and the size limits of its user's settings; the environment
 * ({@link DialogRegistry}) under the name the settings use.
 */
public abstract class App2 {

    public static boolean fogEnabled, bloomEnabled, antiAlias, vsync, fullscreen, showFps, showMinimap,
            invertMouse, soundEnabled, musicEnabled, tooltips, debugMode, wireframe, showAxes, reflections,
            particles, motionBlur, highContrast, cullBackfaces, pauseOnFocusLoss;

    private final PropertyBag preferences = new PropertyBag();

    /** The environment of the run; null before one was prepared. */
    public static App2 instance() {
        return DialogRegistry.getInstance();
    }

    public abstract JFrame getFrame();

    /** Redraws the program's window. */
    public abstract void refresh();

    /** The user's size limits, read back by the settings file. */
    public PropertyBag preferences() {
        return preferences;
    }

    public void setMaxWidth(double value, boolean refresh) {
        setPreference("maxWidth", value, refresh);
    }

    public void setMaxHeight(double value, boolean refresh) {
        setPreference("maxHeight", value, refresh);
    }

    public void setMinWidth(double value, boolean refresh) {
        setPreference("minWidth", value, refresh);
    }

    public void setMinHeight(double value, boolean refresh) {
        setPreference("minHeight", value, refresh);
    }

    protected void setPreference(String key, double value, boolean refresh) {
        preferences.put(key, value);
        if (refresh) {
            refresh();
        }
    }

    /** Whether the program is ready to show things: its project is open. */
    public boolean isReady() {
        return true;
    }

    // the collection of pictures the active view shows; null when none
    private Project activeProject;

    public Project getActiveProject() {
        return activeProject;
    }

    public void setActiveProject(Project project) {
        this.activeProject = project;
    }

    /** Shows the element in the views (high dynamic range or not); here it is only made visible. */
    public void run(Element2 element, Object view, boolean keepSelection, boolean hdr) {
        element.setVisible(true);
    }

    /** Shows the element in the frame of the collection. */
    public void runIn(Element2 element, Project project, Object view) {
        run(element, project.getFrame(), false, Settings2.useHdr);
    }
}
