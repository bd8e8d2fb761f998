package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.nio.file.Paths;

import geom.Matrix4;

/** The viewer's place: the project opened and where in it the viewer stands. */
public class AppEnvironment {

    // ---- the nodes of the site's tree: where they lie, and how views save which node they show

    // the element a node is saved in: the indices of the children leading to it from the site's root, by "/"
    private static final String NODE_ELEMENT = "node";

    /** Where the viewer stands now. */
    public Location getCurrentLocation() {
        return getLocation();
    }

    /** Whether the environment holds more than one location: it holds the one where the viewer stands. */
    public static boolean hasMultipleLocations() {
        return false;
    }

    /** Whether the node belongs to the tree of the location's site. */
    public static boolean contains(Location location, Metadata node) {
        return location != null && node != null && pathOf(location.getFormatter().getRootNode(), node) != null;
    }

    /** The location whose site holds the node; null when none does. */
    public static Location locationOf(Metadata node) {
        return contains(instance.location, node) ? instance.location : null;
    }

    // the indices of the children leading from the root to the node, by "/" ("" for the root); null when it is not below
    private static String pathOf(Metadata root, Metadata node) {
        if (root == node)
            return "";
        for (int i = 0; i < root.getChildren().size(); i++) {
            String rest = pathOf(root.getChildren().get(i), node);
            if (rest != null)
                return rest.isEmpty() ? String.valueOf(i) : i + "/" + rest;
        }
        return null;
    }

    /** Saves under the element which node of the current site it is; nothing for none or one of another site. */
    public void writeNode(org.w3c.dom.Element element, Metadata node) {
        String path = (node == null) ? null : pathOf(location.getFormatter().getRootNode(), node);
        if (path != null)
            XmlReader.appendElement(element, NODE_ELEMENT, path);
    }

    /** The node of the current site saved under the element; null when none is saved or the site lacks it. */
    public Metadata readNode(org.w3c.dom.Element element) {
        String path = XmlReader.readString(element, NODE_ELEMENT);
        if (path == null)
            return null;
        Metadata node = location.getFormatter().getRootNode();
        for (String index : path.isEmpty() ? new String[0] : path.split("/")) {
            int i = Integer.parseInt(index.trim());
            if (i < 0 || i >= node.getChildren().size())
                return null;
            node = node.getChildren().get(i);
        }
        return node;
    }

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

    // ---- the pictures of the project by id, as point-of-view views find and save them

    private final java.util.Map<String, Document2> documents = new java.util.concurrent.ConcurrentHashMap<>();

    /** Registers the picture under its id. */
    public void register(Document2 document) {
        documents.put(document.getId(), document);
    }

    /** The picture of the id; null when none is registered under it. */
    public Document2 findLocator(String id) {
        return (id == null) ? null : documents.get(id.trim());
    }

    /** The id the picture is saved under. */
    public String getId(Document2 document) {
        return document.getId();
    }

    /** Whether the picture lies at the node of the site's tree or below it. */
    public boolean matches(Metadata node, Document2 document) {
        SceneItem item = document.getSceneItem();
        Metadata at = (item == null) ? null : item.getMetadata();
        return at != null && pathOf(node, at) != null;
    }

    /** The id of a picture (its file) or of a frame (its folder); null for anything else or a frame without a folder. */
    public static String idOf(Object object) {
        if (object instanceof Document2) {
            return ((Document2) object).getId();
        }
        if (object instanceof Frame2 && ((Frame2) object).getDirectory() != null) {
            return ((Frame2) object).getDirectory().toString();
        }
        return null;
    }

    /** The object as the type: itself, or a picture's frame; else what the environment holds of the type (null for none). */
    public static <T> T adapt(Object object, Class<T> type) {
        if (type.isInstance(object)) {
            return type.cast(object);
        }
        if (object instanceof Document2 && type.isInstance(((Document2) object).getFrame())) {
            return type.cast(((Document2) object).getFrame());
        }
        return instance.find(type);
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
