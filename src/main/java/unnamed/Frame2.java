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
    private ItemEditor itemEditor;

    /**
     * Reads the XML file holding data of the type: its document when the root element is the schema's, else null
     * (a missing or unreadable file, or another kind of file).
     */
    public static org.w3c.dom.Document read(java.nio.file.Path file, Class<?> type, String schema) {
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            org.w3c.dom.Document document = factory.newDocumentBuilder().parse(file.toFile());
            return schema.equals(document.getDocumentElement().getNodeName()) ? document : null;
        } catch (Exception e) {
            Log.logger.warn("Cannot read " + file + " as " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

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
    // the data files (scans, point files) of the frame; null for none
    private DataFiles dataFiles;

    /** The name of the project's file: the frame's name ("project" for none). */
    public String getFileName() {
        String name = getName();
        return name == null || name.isEmpty() ? "project" : name;
    }

    // the file format chosen for the project's imports and exports; null for none
    private ListItem selectedFormat;

    public ListItem getSelectedFormat() {
        return selectedFormat;
    }

    public void setSelectedFormat(ListItem format) {
        selectedFormat = format;
    }

    public DataFiles getDataFiles() {
        return dataFiles;
    }

    public void setDataFiles(DataFiles dataFiles) {
        this.dataFiles = dataFiles;
    }

    /** The point given in the frame's coordinates, in scene coordinates when asked (else as given). */
    public geom.Vector32 toPosition(double x, double y, double z, boolean toScene) {
        return toScene ? transformPoint(x, y, z, this) : new geom.Vector32(x, y, z);
    }

    // the sessions of the frame's scene, with the active one
    private final SessionManager scene = new SessionManager();

    /** The sessions of the frame's scene. */
    public SessionManager getScene() {
        return scene;
    }

    public Container2 getContents() {
        return contents;
    }

    /** The project's context (its settings and folders). */
    public AppContext getContext() {
        return context;
    }

    /** The editor of the project's items, made on first use. */
    /** The editor that puts items into the frame's view: {@link #getItemEditor()}. */
    public ItemEditor getView() {
        return getItemEditor();
    }

    public synchronized ItemEditor getItemEditor() {
        if (itemEditor == null) {
            itemEditor = new ItemEditor(0, getName());
        }
        return itemEditor;
    }

    public SceneLoader getSceneLoader() {
        return sceneLoader;
    }

    /** The loader of the frame's scene: {@link #getSceneLoader()}. */
    public SceneLoader getLoader() {
        return sceneLoader;
    }

    /** Where the frame's project comes from: {@link #getConnection()}. */
    public ConnectionInfo getSource() {
        return connection;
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

    // held while a tool reads or changes the frame's items as a whole
    private final java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();

    /** Waits until no other tool holds the frame's items, then holds them. */
    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /** Where the project's changes are told. */
    public Notifier getNotifier() {
        return Notifier.current();
    }

    // the project's category tree, whose root (no category) is the default item of the item list, and the item applied
    private final ItemNode defaultItem = new ItemNode(null);
    private ListItem selectedItem;

    /** The root of the project's category tree: the item applied while no other is. */
    public ItemNode getDefaultItem() {
        return defaultItem;
    }

    /** The item applied to the project: the last one {@link #apply(ListItem)} was given, else the default item. */
    public ListItem getSelectedItem() {
        return selectedItem != null ? selectedItem : defaultItem;
    }

    /** Makes the item the one applied to the project (the default item again for null). */
    public void apply(ListItem item) {
        selectedItem = item;
    }

    /** The items of the project: the category nodes below the default item, in tree order, with the default item first if asked. */
    public java.util.List<ListItem> getItems(boolean withDefault) {
        java.util.List<ListItem> items = new java.util.ArrayList<>();
        java.util.ArrayDeque<ItemNode> open = new java.util.ArrayDeque<>();
        open.push(defaultItem);
        while (!open.isEmpty()) {
            ItemNode node = open.pop();
            if (node != defaultItem || withDefault) {
                items.add(node);
            }
            java.util.List<ItemNode> children = node.getChildren();
            for (int i = children.size() - 1; i >= 0; i--) {
                open.push(children.get(i));
            }
        }
        return items;
    }
}
