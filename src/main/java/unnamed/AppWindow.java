package unnamed;

/** The environment ({@link DialogRegistry}) as the settings panels and command windows see it. */
public class AppWindow extends AppContext3 implements java.awt.event.ActionListener {

    private final java.util.Map<String, Runnable> commands = new java.util.HashMap<>();

    /** Whether windows may be kept above the others on this system. */
    public static boolean isAlwaysOnTopAllowed() {
        return java.awt.Toolkit.getDefaultToolkit().isAlwaysOnTopSupported();
    }

    /** Binds a command name (a button's action command) to what it does. */
    public void registerCommand(String name, Runnable action) {
        commands.put(name, action);
    }

    /** Runs the command of that name, as a CommandFrame's buttons send it. */
    public void handleCommand(String name) {
        Runnable action = commands.get(name);
        if (action == null) {
            Log.logger.warn("Unknown command: " + name);
            return;
        }
        action.run();
    }

    // ---- the mouse navigation's values set in the preferences' Bindings tab (0: the default of Defaults)
    public int limit;
    public int period;
    public boolean lockEnabled;
    public boolean autoEnabled;
    public float factor = 1f;
    /** The navigation's period, limit, magnitude, amount and period again, as the preferences' Apply writes them to the defaults (0: none of its own). */
    public double W, X, Y, U, V;

    // ---- the theme mode of the preferences' Interface tab (16 automatic, 32 default, 48 manual)
    private int themeMode = AppContext.getThemeMode();

    public int getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(int mode) {
        themeMode = mode;
    }

    /** The main window takes the look and feel (and theme) set now. */
    public void updateTheme() {
        if (getFrame() != null) {
            javax.swing.SwingUtilities.updateComponentTreeUI(getFrame());
        }
    }

    /** The main window paints its icons again. */
    public void updateIcons() {
        if (getFrame() != null) {
            getFrame().repaint();
        }
    }

    /** The main window lays its parts out again. */
    public void updateLayout() {
        if (getFrame() != null) {
            getFrame().revalidate();
        }
    }

    /** Back to the saved preferences (the preferences dialog was cancelled): the defaults are read again. */
    public void reload() {
        Defaults.getInstance().refresh();
        themeMode = AppContext.getThemeMode();
    }

    /** The viewer instance running in this environment; made on first use. */
    public AppBase getBase() {
        AppBase[] found = new AppBase[1];
        AppBase.forEachInstance(base -> {
            if (base.getFrameHolder() == this) {
                found[0] = base;
            }
        });
        return found[0] != null ? found[0] : new AppBase(this);
    }

    // ---- the viewer window: its docks, its layout and the item-creation mode its bars choose

    private ViewerWindow viewerWindow;
    private final java.util.List<ClBuffer> docks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int creationMode;

    /** The buttons' commands (their action commands) are run as {@link #handleCommand(String)} runs them. */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent event) {
        handleCommand(event.getActionCommand());
    }

    /** Who hears of the bars' buttons: this environment. */
    public java.awt.event.ActionListener getListener() {
        return this;
    }

    /** The viewer window of this environment; null while none is open. */
    public ViewerWindow getViewerWindow() {
        return viewerWindow;
    }

    void setViewerWindow(ViewerWindow window) {
        this.viewerWindow = window;
    }

    /** The station the docks are shown in: the viewer window's; null while none is open. */
    public bibliothek.gui.DockStation getDockStation() {
        return viewerWindow == null ? null : viewerWindow.getStation();
    }

    /** Makes the dock one of the environment's. */
    public void addDock(ClBuffer dock) {
        if (!docks.contains(dock)) {
            docks.add(dock);
        }
    }

    public void removeDock(ClBuffer dock) {
        docks.remove(dock);
    }

    /** All docks of the environment. */
    public java.util.List<ClBuffer> getDocks() {
        return docks;
    }

    /** The 3D view docks of the environment, in the order they were made. */
    public java.util.List<View3DDockable> getDockables() {
        java.util.List<View3DDockable> views = new java.util.ArrayList<>();
        for (ClBuffer dock : docks) {
            if (dock instanceof View3DDockable view) {
                views.add(view);
            }
        }
        return views;
    }

    public View3DDockable getDockable(int index) {
        return getDockables().get(index);
    }

    /** Whether the (first) 3D view is docked in the viewer window. */
    public boolean getView3D() {
        java.util.List<View3DDockable> views = getDockables();
        return !views.isEmpty() && views.get(0).getDockParent() != null;
    }

    /** Docks the (first) 3D view into the viewer window, or takes it out; the tool bar shows its state. */
    public void setView3D(boolean docked) {
        java.util.List<View3DDockable> views = getDockables();
        if (!views.isEmpty() && docked != getView3D()) {
            if (docked) {
                views.get(0).dock();
            } else {
                views.get(0).undock();
            }
        }
        if (viewerWindow != null && viewerWindow.getToolBar() != null) {
            viewerWindow.getToolBar().setDockSelected(getView3D());
        }
    }

    /** Whether the 3D view is docked: the state the tool bar's dock toggle shows ({@link #getView3D()}). */
    public boolean isSmoothed() {
        return getView3D();
    }

    /** Shows or hides the side panel of the viewer window (the editing aids). */
    public void togglePanelVisibility() {
        if (viewerWindow != null) {
            viewerWindow.setSidePanelVisible(!viewerWindow.isSidePanelVisible());
        }
    }

    /** With 3D only, the viewer window shows its docks without the site map beside them. */
    public void setViewMode(boolean viewOnly) {
        if (viewerWindow != null) {
            viewerWindow.setMapHidden(viewOnly);
        }
    }

    /** Whether the views show their legend (the user's setting). */
    public boolean isLegendShown() {
        return Settings2.showLegend;
    }

    /** How finely the 3D views may draw: {@link #getRenderQuality()}. */
    public RenderQuality getQuality() {
        return getRenderQuality();
    }

    /** Whether the licence is for the smart viewer only: the bars offer the basic tools only. */
    public boolean isBasicMode() {
        return Debug.SMART_ONLY.isEnabled();
    }

    /** Whether the extended tools are offered (the user's setting). */
    public boolean hasExtendedFeatures() {
        return Settings2.extendedMode;
    }

    /** The model selected: the one shown last. */
    public Attachment getSelectedAttachment() {
        return getActiveItem();
    }

    /** Chooses what a click in the 3D views creates (0: nothing, the views select); true when it is chosen. */
    public boolean activateMode(int mode, String description) {
        creationMode = Math.max(mode, 0);
        creating = null;
        corners.clear();
        Log.logger.info("Creation mode " + creationMode + (description == null ? "" : " (" + description + ")"));
        return true;
    }

    /** The mode that makes prisms (ExtrudedPolygon): a box, a prism, an extrusion, from a polygon and a height. */
    public static final int PRISM_MODE = 3430;

    // the item the clicks are making (a prism once its base is closed), and the corners of a prism's base so far
    private SceneObject creating;
    private final java.util.List<geom.Point3f> corners = new java.util.ArrayList<>();

    /**
     * Takes a click of the creation mode at the point picked in the view (x, y on its canvas). A sphere
     * ({@link SphereItem#TYPE_CODE}) takes its centre, then a point of its surface; a prism takes the corners of its
     * base, is closed by a click on the first corner again, and its top goes through the next point. Made, the item
     * goes into the project (the views draw it) and is selected, its measures shown. False for a mode that makes no
     * item.
     */
    public boolean create(Flags view, ClickEvent hit, int x, int y) {
        Frame2 frame = getMainView();
        BufferedCanvas3D canvas = view.getView();
        TransformHandle handle = TransformHandle.getInstance();
        if (creationMode == SphereItem.TYPE_CODE) {
            SphereItem sphere = creating instanceof SphereItem s ? s : new SphereItem(this, frame);
            creating = sphere;
            sphere.placePoint(handle, canvas, hit.getPosition(), canvas.getViewDirection(), null, false);
            if (!sphere.isIncomplete(handle, canvas))
                created(sphere);
            return true;
        }
        if (creationMode == PIPE_MODE || creationMode == PLANE_MODE)
            return fitAt(view, hit);
        if (creationMode != PRISM_MODE)
            return false;
        geom.Vector32 p = Location.toFrame(hit.getPosition(), frame);
        if (creating instanceof ExtrudedPolygon prism) {
            geom.Vector3 normal = PolygonFitter.fitNormal(corners);
            geom.Point3f base = corners.get(0);
            double height = normal.x * (p.x - base.x) + normal.y * (p.y - base.y) + normal.z * (p.z - base.z);
            prism.resizeVertices(new java.util.ArrayList<>(corners), null, new geom.Vector3f(normal), height, false);
            prism.refresh();
            created(prism);
        } else if (corners.size() >= 3 && canvas.project(Location.fromFrame(corners.get(0), frame))
                .distance(new geom.DoublePoint(x, y)) <= 8) {
            // the base is closed: the next point gives the height
            creating = new ExtrudedPolygon(this, frame);
        } else {
            corners.add(new geom.Point3f((float) p.x, (float) p.y, (float) p.z));
        }
        return true;
    }

    /** The mode that fits a pipe to the scan's points at a click ({@link SketchFitter#fitAtPoint}). */
    public static final int PIPE_MODE = 3424;
    /** The mode that gives the outline of the scan's face at a click ({@link ChainEvaluator#exportItem}). */
    public static final int PLANE_MODE = 3306;

    /**
     * Fits at the click on the scan the view shows (the picture with a depth layer): the scan's point nearest the
     * click's ray is the seed; a pipe fitted there is made as a clicked item is, the outline of the face there (the plane
     * of the points round the seed) goes into the active session. False when the view shows no scan.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean fitAt(Flags view, ClickEvent hit) {
        java.util.List<Sample> points = scanPoints(view.getPovLocator());
        if (points.isEmpty())
            return false;
        geom.Vector32 eye = view.getView().getOrigin(null);
        java.util.List<geom.Vector32> positions = new java.util.ArrayList<>(points.size());
        points.forEach(point -> positions.add(point.getPosition()));
        geom.Vector32 seed = Grouper.nearest(positions, null, eye, hit.getPosition(), null);
        java.util.List items = java.util.List.of(points);
        Frame2 frame = getMainView();
        if (creationMode == PIPE_MODE) {
            CylinderItem pipe = SketchFitter.fitAtPoint(items, null, seed, frame, false, 0, false, 0, 0, true, frame, null, 0);
            if (pipe != null)
                created(pipe);
            else
                showMessage(new Messages("No pipe fits the scan at {0}", seed), new Messages("Pipe"), MessageLevel.WARNING, null);
            return true;
        }
        // the face's normal: the plane model of the points round the seed, started facing the eye
        java.util.List<Sample> near = new java.util.ArrayList<>();
        for (int i = 0; i < points.size(); i++)
            if (positions.get(i).distance(seed) < 0.25)
                near.add(points.get(i));
        Evaluator plane = ChainEvaluator.create(seed, new geom.Vector3(eye.x - seed.x, eye.y - seed.y, eye.z - seed.z),
                near, null);
        double[] basis = Projector.fromPoint2(plane.getParams()[0], plane.getParams()[1]);
        geom.Vector3 normal = new geom.Vector3(basis[0], basis[1], basis[2]);
        SessionManager sessions = AppRegistry.getInstance().getSessionManager();
        if (sessions.getActiveSession() == null)
            sessions.setActiveSession(frame.getView().getDefault());
        Container2 container = sessions.getActiveSession().getContainer();
        // with the option "track" the outline made is selected, as the items the other modes make; it tells no error
        // (it logs it)
        ChainEvaluator.exportItem(items, seed, normal, null, 0, false, 0, null, "track=", container, container.getItems().size() + 1);
        return true;
    }

    /**
     * The points of the scan: each pixel of the picture with a depth (every step-th, at most 1024 a row) at the
     * distance of its depth, in the scene. None for a picture without a depth layer.
     */
    static java.util.List<Sample> scanPoints(Document2 scan) {
        Context3 context = scan == null || scan.isGroup() ? null : scan.getContext();
        if (context == null || context.useDefaultLayer())
            return java.util.List.of();
        java.awt.image.BufferedImage picture = context.getLayer(Mode2.COLOR, imaging.LoadHint.PRELOAD).getImage();
        java.awt.image.BufferedImage depth = context.getLayer(Mode2.DEPTH, imaging.LoadHint.PRELOAD).getImage();
        return app.image.Grid.of(picture, imaging.Format.DEFAULT_VERSION).resample(depth, context.getDepth(), null,
                scan.getOrientation(), null, Math.max(1, picture.getWidth() / 1024), false, scan.getName(), null);
    }

    /**
     * The bar of the measuring tools, offered beside the direction input: the sphere through picked points
     * ({@link RouteTool}) and the section of a sphere by a flat item ({@link SectionTool}). A button runs its tool over
     * the views (Registry), whose clicks are its picks; the sphere made is added to the project, the section is told.
     */
    public javax.swing.JToolBar createToolBar() {
        javax.swing.JToolBar bar = new javax.swing.JToolBar();
        bar.setFloatable(false);
        addTool(bar, () -> new RouteTool(bar, 0));
        addTool(bar, () -> new SectionTool(bar, 0));
        return bar;
    }

    private void addTool(javax.swing.JToolBar bar, java.util.function.Supplier<Tool> tool) {
        javax.swing.JButton button = new javax.swing.JButton(tool.get().getTitle().toString());
        button.addActionListener(e -> {
            // the sphere fit puts its sphere in the active session: the project's (its editor's) unless one is set
            SessionManager sessions = AppRegistry.getInstance().getSessionManager();
            if (sessions.getActiveSession() == null && getMainView() != null)
                sessions.setActiveSession(getMainView().getView().getDefault());
            Registry.getInstance().register2(tool.get(), null, this::toolResult);
        });
        bar.add(button);
    }

    // the result of a measuring tool: a sphere is added to the project and selected (its measures shown), a section's
    // circle is told; the views go back to their own navigation
    private HandlerResult toolResult(Object result) {
        Registry.getInstance().setActive(false);
        if (result instanceof SceneObject item) {
            getMainView().getView().addItem(item, null, null, true, -1, null);
            AppRegistry.getInstance().select(item);
        } else if (result instanceof SectionResult section) {
            showMessage(new Messages("Section: centre {0}, radius {1,number,0.000} m", section.getCenter(),
                    section.getRadius()), new Messages("Cut a sphere"), MessageLevel.INFO, null);
        } else {
            return HandlerResult.FAILED;
        }
        return HandlerResult.SUCCESS;
    }

    // the item made is one of the project's: the views draw it, it is selected and the next click starts another
    private void created(SceneObject item) {
        creating = null;
        corners.clear();
        item.setItemCase(creationMode);
        if (item instanceof ShapeItem shape)
            shape.onCreated();
        getMainView().getView().addItem(item, null, null, true, -1, null);
        notifyItem(EventKind.CREATE_ITEM, item);
        AppRegistry.getInstance().select(item);
    }

    /** What a click in the 3D views creates; 0 for nothing. */
    public int getCreationMode() {
        return creationMode;
    }

    /** Whether an item is being created (a creation mode is chosen). */
    public boolean isEditing() {
        return creationMode != 0;
    }

    @Override
    public void onEvent(EventKind kind, Object source) {
        super.onEvent(kind, source);
        if (kind == EventKind.SET_ITEM_CREATE_MODE_CLASS) {
            creationMode = 0;
        }
    }
}
