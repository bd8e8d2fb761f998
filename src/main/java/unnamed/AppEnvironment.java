package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.nio.file.Paths;

import geom.Matrix4;

/** The viewer's place: the project opened and where in it the viewer stands. */
public class AppEnvironment {

    private static final AppEnvironment instance = new AppEnvironment();

    private Project3 project;

    private Location location = new Location("", Paths.get(System.getProperty("user.dir")), false);

    public static AppEnvironment getInstance() {
        return instance;
    }

    public static AppEnvironment getCurrent() {
        return instance;
    }

    /** The project open in the planner. */
    public Project3 getProject() {
        return project;
    }

    public void register(Project3 project) {
        this.project = project;
    }

    public Location getLocation() {
        return location;
    }

    /** The operating system the viewer runs on. */
    public OperatingSystemMXBean getPlatform() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    /** Lets the environment find the project to open in the frame (the frame's own, if given); its location, or null when none was chosen. */
    public static Object openProject(Frame2 frame, AppContext context, ItemRegistry registry) {
        ConnectionInfo connection = DialogRegistry.getInstance().resolveInfo(context, registry, frame.getConnection());
        if (connection == null) {
            return null;
        }
        frame.setConnection(connection);
        instance.location = new Location(connection.getName(), connection.getRootPath(), true);
        return connection;
    }

    /** The transform from the coordinates of one frame into those of another (through the scene's). */
    public Matrix4 getTransform(Frame2 from, Frame2 to) {
        Matrix4 m = to.getViewMatrix(true);
        m.mul(from.getViewMatrix(false));
        return m;
    }

    /** The environment as the registry of what it holds. */
    public static AppEnvironment getRegistry() {
        return instance;
    }

    /** What the environment holds of the type: the open project's connection, or the project; null when none. */
    public <T> T find(Class<T> type) {
        Object connection = location.isRoot() ? ConnectionInfo.of(location.getPath(), true) : null;
        for (Object held : new Object[] {connection, project}) {
            if (type.isInstance(held)) {
                return type.cast(held);
            }
        }
        return null;
    }
}
