package unnamed;

import javax.swing.JFrame;

import geom.Matrix4;

/**
 * The frame a project is viewed in: the project's context and items, and the window showing them. As a
 * {@link Location} it is the project's coordinate frame in the scene (the scene's own).
 */
public class Frame2 extends Location {

    private final AppContext context;
    private final ItemRegistry registry;
    private ConnectionInfo connection;
    private JFrame window;
    // the project's items, in their containers, and the loader of its scene
    private final Container2 contents = new Container2("", null);
    private final SceneLoader sceneLoader = new SceneLoader();

    public Frame2(AppContext context, ItemRegistry registry) {
        super("", null, false);
        this.context = context;
        this.registry = registry;
    }

    /** The project's coordinates: from them to the scene or, with inverse, from the scene to them. */
    public Matrix4 getViewMatrix(boolean inverse) {
        return getMatrix(inverse);
    }

    /** The root container of the project's items. */
    public Container2 getContents() {
        return contents;
    }

    public SceneLoader getSceneLoader() {
        return sceneLoader;
    }

    public ConnectionInfo getConnection() {
        return connection;
    }

    public void setConnection(ConnectionInfo connection) {
        this.connection = connection;
    }

    public JFrame getWindow() {
        return window;
    }

    /** Makes the window the one the project is shown in (the planner's {@link MainFrame5}). */
    public void setWindow(JFrame window) {
        this.window = window;
    }

    /** The project's folder; null before a project is opened. */
    public java.nio.file.Path getDirectory() {
        return connection == null ? null : connection.getRootPath();
    }

    /** Opens the window, titled with the project. */
    public void show() {
        if (window == null) {
            window = new JFrame(connection == null ? context.getProjectName() : connection.getName());
            window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            window.setSize(1024, 768);
            window.setLocationRelativeTo(null);
        }
        window.setVisible(true);
    }

    /** Redraws the window, e.g. after the language changed. */
    public void refresh() {
        if (window != null) {
            window.revalidate();
            window.repaint();
        }
    }
}
