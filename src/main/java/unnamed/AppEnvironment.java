package unnamed;

import geom.Vector32;

import geom.Vector3;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.nio.file.Paths;

import geom.Matrix4;

/** The viewer's place: the project opened and where in it the viewer stands. */
public class AppEnvironment {

    /** The component, or the nearest of its parents, of the type; null when there is none. */
    public static <T> T findAncestor(java.awt.Component component, Class<T> type) {
        for (java.awt.Component c = component; c != null; c = c.getParent()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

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

    /** The running program's environment: {@link #getInstance()}. */
    public static AppEnvironment getApp() {
        return instance;
    }

    // whether the file choosers of the imports show hidden files
    private boolean showHidden;

    public boolean isShowHidden() {
        return showHidden;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    private Project3 project;

    private Location location = new Location("", Paths.get(System.getProperty("user.dir")), false);

    /** Takes note of a view's listener (e.g. a browser window's records tree); nothing calls the listeners back yet. */
    public void register(ViewListener listener) {
    }

    /** Takes note of a tree table that shows the environment's parts (the tag-tree tool's); nothing reads them back yet. */
    public void register(TreeListener table) {
    }

    public static AppEnvironment getInstance() {
        return instance;
    }

    // the scene items of the open project (prisms, spheres, ...)
    private final java.util.List<SceneObject> objects = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The scene items of the open project. */
    public static java.util.List<SceneObject> getObjects() {
        return instance.objects;
    }

    // the elements placed in the scene besides the scene items (panels, patches, curve items)
    private final java.util.List<Element2> elements = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void addElement(Element2 element) {
        instance.elements.add(element);
    }

    public static void removeElement(Element2 element) {
        instance.elements.remove(element);
    }

    /** What the 3D scene holds, that snaps and picks measure against: its scene items and its elements. */
    public static java.util.List<Attachment> getScene() {
        java.util.List<Attachment> scene = new java.util.ArrayList<>(instance.objects);
        scene.addAll(instance.elements);
        return scene;
    }

    /** {@link #getObjects()}. */
    public static java.util.List<SceneObject> getEntries() {
        return getObjects();
    }

    public static void addObject(SceneObject object) {
        instance.objects.add(object);
    }

    public static void removeObject(SceneObject object) {
        instance.objects.remove(object);
    }

    public static AppEnvironment current() {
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
        // the pictures of the project's folder are its scans, below the site's root node
        for (java.nio.file.Path picture : pictures(PointFormatter.lookup(instance.location, false))) {
            Metadata scan = new Metadata();
            scan.setTitle(picture.getFileName().toString());
            scan.setDirectory(picture.getParent());
            scan.setPath(picture);
            instance.location.getMetadata().getChildren().add(scan);
        }
        return connection;
    }

    /** The pictures (JPG, PNG) of the folder, by name, but the depth layers of its scans; none for no folder. */
    static java.util.List<java.nio.file.Path> pictures(java.nio.file.Path folder) {
        if (folder == null) {
            return java.util.List.of();
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(folder)) {
            java.util.List<java.nio.file.Path> all = files
                    .filter(f -> f.getFileName().toString().toLowerCase().matches(".*\\.(jpe?g|png)")).sorted().toList();
            java.util.Set<java.nio.file.Path> depths = all.stream().map(Context3::depthFile).collect(java.util.stream.Collectors.toSet());
            return all.stream().filter(f -> !depths.contains(f)).toList();
        } catch (java.io.IOException e) {
            Log.logger.warn("The pictures of " + folder + " cannot be listed: " + e.getMessage());
            return java.util.List.of();
        }
    }

    /** The point given in one frame's coordinates, in another's (null: the scene's). */
    public static Vector32 projectPoint(Vector32 point, Frame2 from, Frame2 to) {
        if (point == null) {
            return null;
        }
        Vector32 p = new Vector32(point);
        if (from != null) {
            from.getViewMatrix(false).transform(p);
        }
        if (to != null) {
            to.getViewMatrix(true).transform(p);
        }
        return p;
    }

    /** A point picked in a frame, in the parent frame's coordinates: {@link #projectPoint}. */
    public static Vector32 resolvePoint(Vector32 point, Frame2 frame, Frame2 parent) {
        return projectPoint(point, frame, parent);
    }

    /** A direction given in a frame, in the parent frame's coordinates (turned, not moved), of unit length. */
    public static Vector3 resolveDirection(Vector3 direction, Frame2 frame, Frame2 parent) {
        if (direction == null) {
            return null;
        }
        Vector3 d = new Vector3(direction);
        if (frame != null) {
            frame.getViewMatrix(false).transform(d);
        }
        if (parent != null) {
            parent.getViewMatrix(true).transform(d);
        }
        if (d.lengthSquared() > 0) {
            d.normalize();
        }
        return d;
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
        if (id == null || id.isBlank())
            return null;
        Document2 document = documents.get(id.trim());
        if (document == null) {
            // a picture of the location not seen yet in this run
            document = location.getFormatter().findById(id.trim());
            if (document != null)
                register(document);
        }
        return document;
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

    // ---- the picture chosen in the project (the one a panorama shows when it opens)

    private volatile Document2 activeDocument;

    /** Whether the viewer works in more than one workspace: {@link #hasMultipleLocations()}. */
    public static boolean isMultiWorkspace() {
        return hasMultipleLocations();
    }

    /** The location (workspace) the object belongs to: a picture's source, else the current location. */
    public static Location workspaceOf(Object object) {
        if (object instanceof Document2 document)
            return document.getSource();
        return instance.getLocation();
    }

    /** The workspace the viewer works in: this environment. */
    public static AppEnvironment getCurrentWorkspace() {
        return instance;
    }

    /** The picture chosen; with any, when none is chosen, the first picture (by name) in the location's folder; null when there is none. */
    public Document2 getActiveDocument(boolean any) {
        Document2 document = activeDocument;
        if (document == null && any) {
            document = pictures(PointFormatter.lookup(location, false)).stream().findFirst()
                    .map(f -> location.getFormatter().findByName(f.getFileName().toString())).orElse(null);
        }
        return document;
    }

    public void setActiveDocument(Document2 document) {
        activeDocument = document;
        if (document != null)
            register(document);
    }

    /** Whether the extended tools are offered (the user's setting). */
    public static boolean isExtended() {
        return Settings2.extendedMode;
    }

    /** The environment the views work in: this one. */
    public static AppEnvironment getContext() {
        return instance;
    }

    /** Whether the walk views may walk (false) or walk now (true): walking needs a location with a position. */
    public boolean isEnabled(boolean walking) {
        return Settings2.walkEnabled && (!walking || (location != null && location.getPosition() != null));
    }

    /** The layer worked in: the active one of the registry. */
    public Layer getLayer() {
        return AppRegistry.current();
    }

    /** The layer a container's items are placed in: its frame when that is a layer; null otherwise. */
    public static Layer layerOf(Container2 container) {
        return container != null && container.getFrame() instanceof Layer layer ? layer : null;
    }
}
