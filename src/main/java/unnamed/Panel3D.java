package unnamed;

import java.util.Set;

/**
 * The 3D view of the object-check editor ({@link MainFrame}): it shows the selected part, the camera following
 * it; and how the view aligns itself with the selected part.
 */
public class Panel3D extends WalkView3D {

    // the editor the view belongs to, and the part it shows (null for none)
    private final javax.swing.JFrame owner;
    private Document3 selected;

    /** The view of the editor's selected part; with grid, the view draws its grid. */
    public Panel3D(javax.swing.JFrame owner, DialogRegistry host, boolean grid) {
        super(host, ToolMode.AUTOMATIC, grid, null);
        this.owner = owner;
        getView().getSceneRoot().addChild(photoLayer);
    }

    // the photos of the selected part's side the view aligns to (the front while it aligns to none)
    private final TextureLayer photoLayer = new TextureLayer();

    public TextureLayer getPhotoLayer() {
        return photoLayer;
    }

    public javax.swing.JFrame getOwner() {
        return owner;
    }

    public Document3 getSelected() {
        return selected;
    }

    /** Shows the part (none for null) and draws the view again. */
    public void setSelected(Document3 part) {
        selected = part;
        photoLayer.setState(part, alignKey != null ? alignKey : FRONT, true, false, false, coAligned);
        refresh();
    }

    /** Draws the view again. */
    public void refresh() {
        if (refresher != null)
            refresher.refresh();
        scheduleRefresh();
    }

    /** {@link #refresh()}: the parts' check results changed. */
    @Override
    public void update() {
        refresh();
    }

    /** Shows the parts isolated in the frame's scene; with add, besides those shown. */
    public void applyTo(Set<Document3> parts, Frame2 frame, boolean add) {
        applyToObjects(parts, frame, add);
    }

    // the panels told of the model's changes that reach the view (the editor's ObjectInfoPanel)
    private final java.util.List<KeyHandler3> modelListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addListener(KeyHandler3 listener) {
        modelListeners.add(listener);
    }

    /** Passes the model's change on to the panels listening. */
    @Override
    public void handleEvent(ModelEvent event) {
        for (KeyHandler3 listener : modelListeners)
            listener.handleEvent(event);
    }

    /** The index of the view's display mode (0: default). */
    public int getDisplayMode() {
        return displayMode.getIndex();
    }

    /** The scene drawn in the panel, asked to redraw by {@link RefreshTask}. */
    public Scene3 refresher;

    // the part's axes the view's sides follow (1: x, 2: y, 3: z, negative: reversed, -1 for none), the
    // key of the view to align to (null: none) and whether the view follows the part's own frame
    private int sideA = 1;
    private int sideB = 2;
    private int sideC = -1;
    private String alignKey;
    private static final String FRONT = "FRONT";
    private boolean coAligned;

    public int getSideA() {
        return sideA;
    }

    public int getSideB() {
        return sideB;
    }

    public int getSideC() {
        return sideC;
    }

    public String getAlignKey() {
        return alignKey;
    }

    public boolean isCoAligned() {
        return coAligned;
    }
}
