package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jogamp.java3d.BranchGroup;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

/**
 * The base of the 3D view panels (point of view, walk view): the view's state and options, its caption,
 * its place in the navigation history, drops onto it; also shows menus (a popup of the entries of a group).
 */
public class Flags extends JPanel implements ComponentListener, MouseListener {
	// the tool the user works with in the view
	private Tool tool = Tool.DEFAULT;

	/** The commands of the view: the application's, run by event kind. */
	public DialogRegistry getCommands() {
		return appContext;
	}

	/** The name the view is known by (e.g. in the recording dialog's list): its title. */
	public String getKey() {
		return getTitle();
	}

	/** The title of what the view shows: its node's, or its caption without one. */
	public String getTitle() {
		return (getMetadata() == null) ? getCaption() : getMetadata().getTitle();
	}

	public String getDescription() {
		return getDisplayName();
	}

	/** Works with the tool from now on; the canvas shows the default cursor again. */
	public void setTool(Tool tool) {
		this.tool = tool;
		// a tool runs until it has its result; the view then returns to its own navigation
		if (tool != Tool.DEFAULT && !tool.isActive()) {
			tool.begin(null, result -> {
				if (this.tool == tool) {
					setTool(Tool.DEFAULT);
				}
				return result != null ? HandlerResult.SUCCESS : HandlerResult.FAILED;
			});
		}
		getView().setCursor(java.awt.Cursor.getDefaultCursor());
	}

	/** Zooms in to the percent across and up (100: the view's own field of view). */
	public void setZoom(int percentX, int percentY) {
		getConstraint().setViewScale(getConstraint().getDefaultViewScale() * 100.0 / Math.max(1, percentX));
	}

	/** With auto zoom the view takes again the zoom its size asks for. */
	public void setAutoZoom(boolean autoZoom) {
		if (autoZoom) {
			getConstraint().setViewScale(getConstraint().getDefaultViewScale());
			updateZoom();
		}
	}

	private ControlPanel controlPanel;
	private Metadata metadata;
	private final ViewState viewState = new ViewState();

	/** The mini-map panel shown over the view; null when the view has none. */
	public ControlPanel getControlPanel() {
		return controlPanel;
	}

	/** Puts the mini-map over the view: the project's site map as the overview of this view (its session). */
	protected void openControlPanel() {
		AppEnvironment environment = AppEnvironment.getInstance();
		Location location = (environment == null) ? null : environment.getLocation();
		controlPanel = new ControlPanel(appContext, (location == null) ? null : location.getMetadata(), this);
		controlPanel.setSession(this);
		add(controlPanel);
	}

	/** The node of the project's tree that the view shows. */
	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public ViewState getViewState() {
		return viewState;
	}

	// ---- a point-of-view view: arriving at a picture, the colour of its marks, the frame drawn over it, drops of files

	// the colour the view's marks (its cone on the map, the cursor) are drawn in
	private Color captionColor = AppearanceStyles.YELLOW_COLOR;

	// the frame whose items the view draws over its picture; null for none
	private Frame2 shownFrame;

	// which kinds of image the view's picks take points from: all
	private PickSettings pickSource = type -> true;

	/** The view arrived at the history entry: the scene shows its picture in the layer; the fade, if any, is to start. */
	public void onNavigate(HistoryEntry entry, Mode2 layer, Scene3 scene, FadeEffect fade) {
		renderState.setScene(scene);
		if (fade != null) {
			fade.start();
		}
		scheduleRefresh();
	}

	/** Puts the camera at the picture's station, turned to the position (a scene point; null: as it looks), with the zoom (null keeps it). */
	protected void setPosition(Document2 locator, Vector32 position, Double zoom) {
		BufferedCanvas3D camera = getConstraint();
		Vector32 station = locator.getPosition();
		Vector32 target = position;
		if (target == null) {
			target = VectorMath.add(station, camera.getViewDirection());
		}
		camera.moveCamera(station, null, target, locator.getUpVector(), false, false);
		if (zoom != null && zoom.doubleValue() > 0.0) {
			camera.setViewScale(zoom.doubleValue());
		}
		scheduleRefresh();
	}

	public Color getCaptionColor() {
		return captionColor;
	}

	public void setCaptionColor(Color captionColor) {
		this.captionColor = captionColor;
		scheduleRefresh();
	}

	/** Whether the view cuts its scene off at the clip distance. */
	public boolean isClipEnabled() {
		return true;
	}

	/** Takes the view state written in the element (its mode, an attribute); nothing without an element. */
	protected void restoreState(org.w3c.dom.Element state) {
		if (state != null) {
			getViewState().setModeIndex(XmlReader.getInt(state, "mode"));
			scheduleRefresh();
		}
	}

	/** Draws the frame's items over the view's picture (null: the active frame's). */
	protected void loadFrame(Frame2 frame) {
		shownFrame = (frame != null) ? frame : getActiveFrame();
		scheduleRefresh();
	}

	/** No longer draws the frame's items (null: whatever frame it draws). */
	protected void unloadFrame(Frame2 frame) {
		if (frame == null || frame == shownFrame) {
			shownFrame = null;
			scheduleRefresh();
		}
	}

	/** Draws the frame's items again, if the view draws them (null: whatever frame it draws). */
	protected void reloadFrame(Frame2 frame) {
		if (shownFrame != null && (frame == null || frame == shownFrame)) {
			loadFrame(shownFrame);
		}
	}

	/** The frame whose items the view draws over its picture; null for none. */
	public Frame2 getShownFrame() {
		return shownFrame;
	}

	/** Which kinds of image the view's picks take points from. */
	public PickSettings getPickSource() {
		return pickSource;
	}

	public void setPickSource(PickSettings pickSource) {
		this.pickSource = pickSource;
	}

	/** Files dropped onto the view; true when it took them. The panel tells the user what became of them. A view takes none. */
	protected boolean importDroppedFiles(DropTargetDropEvent event, List<java.io.File> files, PanelView panel) {
		return false;
	}

	private static final long serialVersionUID = 1L;

	/** What the canvas has to redo at the next frame. */
	public static class RenderState {
		public boolean dirty = true;
		public boolean suspended;
		public boolean frozen;
		public boolean syncWithScene = true;
		public boolean povActive = Scene3.DEFAULT_ACTIVE;
		public Scene3 scene;

		public void setScene(Scene3 scene) {
			this.scene = scene;
		}
	}

	/** The progress of the picture the view shows. */
	public static class RenderFlags {
		public boolean imageReady;
		public boolean rendering;
	}

	/** The options of the view as the settings show them. */
	public static class FlagsState {
		public static class Display {
			public boolean povInactive;
		}

		public final Display display = new Display();
	}

	// the application the view belongs to; null for a view shown on its own
	protected DialogRegistry appContext;

	protected final ViewMode viewMode;

	protected final boolean hideInfoControl;

	protected final boolean showGrid;

	protected DisplayMode displayMode = DisplayMode.DEFAULT;

	// the version of the view state written to XML
	protected int version = 1;

	protected Point origin = new Point();

	protected boolean isActiveFlag;

	protected boolean forceRefresh;

	protected final RenderState renderState = new RenderState();

	private final RenderFlags renderFlags = new RenderFlags();

	private final FlagsState flagsState = new FlagsState();

	private final Map<Resolution, Boolean> resolutions = new HashMap<>();

	private final List<Location> layerList = new ArrayList<>();

	private Drawable drawable;

	private String caption = "";

	private boolean active;

	private boolean open;

	private boolean locked;

	private boolean movable;

	private boolean rotatable;

	private boolean zoomable;

	private boolean snapping;

	private boolean disposed;

	private MovementMode movementMode;

	private ExecutorService executor;

	private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();

	public Flags(DialogRegistry appContext, boolean hideInfoControl, boolean showGrid, ViewMode viewMode) {
		this.appContext = appContext;
		this.hideInfoControl = hideInfoControl;
		this.showGrid = showGrid;
		this.viewMode = viewMode;
		addComponentListener(this);
		addMouseListener(this);
		new DropTarget(this, new DropTargetAdapter() {
			@Override
			@SuppressWarnings("unchecked")
			public void drop(DropTargetDropEvent event) {
				event.acceptDrop(DnDConstants.ACTION_COPY);
				// files (dragged from another window) are the view's to import; else a drop of the program's own
				List<java.io.File> files = null;
				try {
					files = (List<java.io.File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				} catch (UnsupportedFlavorException | java.io.IOException e) {
					Log.logger.debug(Log.stackTraceOf(e));
				}
				event.dropComplete(files != null ? importDroppedFiles(event, files, PanelController.create("", "", null))
						: handleDrop(event));
			}
		});
	}

	/** Called by the subclass once its constructor has set the view up: the view is ready to be shown. */
	protected void finishInit() {
		// the view sees as far as its clipping says (this draws it again)
		getConstraint().updateClipping();
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	/** The kind of view: {@link #getViewMode()}. */
	public ViewMode getViewType() {
		return getViewMode();
	}

	/** The view's projection, as overlays draw in it: {@link #getCamera()}. */
	public Constraint getScale() {
		return getCamera();
	}

	/** Draws the view again (e.g. after a tool took a pick of it). */
	public void update() {
		scheduleRefresh();
	}

	public String getModeName() {
		return viewMode.name();
	}

	public String getDisplayName() {
		return (caption == null || caption.isEmpty()) ? getModeName() : caption;
	}

	/** Whether the view has something to show. */
	public boolean canShow() {
		return !disposed;
	}

	/** Whether this view's scene parts may be shown in the other view. */
	public boolean isCompatibleWith(Flags view) {
		return view != null && view != this;
	}

	/** The part this view adds to the scene of the view given; null for none. */
	public BranchGroup buildScene(Flags view, BranchGroup sceneRoot) {
		return null;
	}

	public String getCaption() {
		return caption;
	}

	/** Sets the caption; with notify the view shows it at once. */
	public void setCaption(String caption, boolean notify) {
		this.caption = caption;
		if (notify) {
			repaint();
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setActiveFlag(boolean isActiveFlag) {
		this.isActiveFlag = isActiveFlag;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Whether the user can move the view (it is not locked). */
	public boolean isInteractive() {
		return !locked;
	}

	public boolean isDisabled() {
		return disposed || !isEnabled();
	}

	public boolean isAttached() {
		return isDisplayable();
	}

	public boolean isReadyToRefresh() {
		return !disposed && !renderState.suspended;
	}

	public boolean isSelectionVisible() {
		return isActiveFlag && !renderState.frozen;
	}

	/** Whether the look and feel draws the view on a dark background. */
	public boolean isDarkTheme() {
		Color background = getBackground();
		return background != null && (background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114) / 1000 < 128;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	public void setSnapping(boolean snapping) {
		this.snapping = snapping;
	}

	public void setMovementMode(MovementMode movementMode) {
		this.movementMode = movementMode;
	}

	public void setResolution(Resolution resolution, boolean enabled, boolean notify) {
		resolutions.put(resolution, Boolean.valueOf(enabled));
		if (notify) {
			scheduleRefresh();
		}
	}

	public void setLayerList(List<Location> layers, boolean refresh) {
		layerList.clear();
		layerList.addAll(layers);
		if (refresh) {
			scheduleRefresh();
		}
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void addListener(ModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ModelListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners what happened to the view. */
	protected void notifyEvent(EventType2 type) {
		final DockEvent event = new DockEvent(type);
		for (ModelListener listener : listeners) {
			listener.handleEvent(event);
		}
	}

	public RenderFlags getRenderFlags() {
		return renderFlags;
	}

	public FlagsState getFlagsState() {
		return flagsState;
	}

	/** The thread the view's slow work runs on, off the event thread. */
	public synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor(task -> {
				Thread thread = new Thread(task, getModeName());
				thread.setDaemon(true);
				return thread;
			});
		}
		return executor;
	}

	/** Whether the canvas has to draw another frame after the stage. */
	protected boolean isInputEnabled(RenderStage stage) {
		if (stage == RenderStage.POST_RENDER && renderState.dirty) {
			renderState.dirty = false;
			return true;
		}
		return false;
	}

	/** Called when the canvas has drawn the picture; true when it is taken. */
	public boolean onRenderDone() {
		renderFlags.rendering = false;
		return true;
	}

	public void scheduleRefresh() {
		renderState.dirty = true;
		repaint();
	}

	/** Marks the picture as current, or as to be drawn again at the next frame. */
	public void setUpToDate(boolean upToDate) {
		if (upToDate) {
			renderState.dirty = false;
		} else {
			scheduleRefresh();
		}
	}

	/** Moves through the navigation history by the offset (negative: back); a view without history stays. */
	public void navigateBy(int offset) {
	}

	public String[] getBackwardCaptions() {
		return new String[0];
	}

	public String[] getForwardCaptions() {
		return new String[0];
	}

	public void updateNavigationIcon(boolean visible) {
	}

	/** Whether the view follows its picture and may not be turned away from it. */
	public boolean isPovLocked() {
		return false;
	}

	/** Whether the property may not be changed from outside the view. */
	public boolean isProtected(String property) {
		return false;
	}

	public Vector3 getUpVector() {
		return new Vector3(0.0, 1.0, 0.0);
	}

	/** Navigates to what was picked last; true when the view went there. */
	protected boolean dispatchNavigation(boolean force) {
		return false;
	}

	protected Frame2 getActiveFrame() {
		return AppRegistry.getActiveFrame();
	}

	/** The entries of the view's context menu for the node; null for none. */
	public List<MenuEntry> queryObjects(Object node) {
		return null;
	}

	public List<MenuEntry> buildMenuItems(Object source) {
		return queryObjects(source);
	}

	protected List<ToolbarAction> buildToolbarItems() {
		return new ArrayList<>();
	}

	/** Something dropped onto the view; true when it was taken. */
	protected boolean handleDrop(DropTargetDropEvent event) {
		return false;
	}

	public void onActivate(boolean active) {
		scheduleRefresh();
	}

	public void onSceneChanged(Scene3 scene) {
		scheduleRefresh();
	}

	public void onStop() {
		renderState.suspended = true;
	}

	public void onDispose() {
		disposed = true;
		if (executor != null) {
			executor.shutdown();
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		scheduleRefresh();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
		scheduleRefresh();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// a tool at work takes the pick of the click
		if (tool != Tool.DEFAULT && tool.isActive()) {
			ClickEvent hit = pickAt(e.getX(), e.getY(), null, false, false, 0, false);
			if (hit != null) {
				hit.target = this;
				tool.offer(hit);
			}
		} else if (appContext instanceof AppWindow app && app.isEditing()) {
			// a creation mode is chosen: the pick goes to the item being made
			ClickEvent hit = pickAt(e.getX(), e.getY(), null, false, false, 0, false);
			if (hit != null && hit.getPosition() != null && app.create(this, hit, e.getX(), e.getY()))
				scheduleRefresh();
		} else if (appContext != null) {
			// else the click puts the 3D cursor at the picked point: the views draw its sphere and the line to it; an
			// item of the project picked is selected
			ClickEvent hit = pickAt(e.getX(), e.getY(), null, false, false, 0, false);
			if (hit != null && hit.getSource() instanceof Attachment item && getView().getItemNode(item) != null)
				AppRegistry.getInstance().select(item);
			if (hit != null && hit.getPosition() != null) {
				Cursor3D cursor = appContext.getCursor();
				cursor.setTarget(this);
				cursor.setPosition(hit.getPosition(), null);
				viewContext.cursor.position.set(cursor.getPosition());
				viewContext.cursor.visible = true;
				scheduleRefresh();
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showContextMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showContextMenu(e);
	}

	// the popup trigger opens the view's context menu for the item under the mouse, which is selected
	private void showContextMenu(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		ClickEvent hit = pickAt(e.getX(), e.getY(), null, false, false, 0, false);
		Object node = hit == null ? null : hit.getSource();
		if (node instanceof Attachment item && getView().getItemNode(item) != null)
			AppRegistry.getInstance().select(item);
		List<MenuEntry> entries = queryObjects(node);
		if (entries != null && !entries.isEmpty())
			new ContextMenu(entries).createPopupMenu(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	// picks log their steps and timings
	public static boolean debug;
	// whether the performance settings log verbosely
	public static boolean verbose;

	// opaque guard read by FileDropTarget2: non-null, under which its drop loop checks hasNext() first
	private static String value = "";

	public static String getValue() {
		return value;
	}

	// opaque guard read by ContextMenuBuilder: null, under which its variant loop checks its bounds
	private static String currentGuard;

	public static String current() {
		return currentGuard;
	}

	// the camera the view is seen through; set when the view's canvas is made
	protected Constraint camera;

	private final ViewInfo viewInfo = new ViewInfo();

	/** What the view tells a pick about itself. */
	public ViewInfo getViewInfo() {
		return viewInfo;
	}

	public Constraint getCamera() {
		return camera;
	}

	/** The view's own pick: the nearest scene point under the canvas position and what it belongs to; null on none. */
	public ClickEvent pickAt(int x, int y, PickSettings settings, boolean ignorePendingClear, boolean computeForward,
			int indent, boolean onDoubleClick) {
		if (camera == null) {
			return null;
		}
		org.jogamp.java3d.utils.picking.PickResult[] results = PickService.pickSorted(x, y, camera.getPickCanvas());
		for (int i = 0; results != null && i < results.length; i++) {
			if (results[i] == null || results[i].numIntersections() == 0) {
				continue;
			}
			Object userData = SceneNodes.findUserData(results[i].getObject());
			Vector32 p = Handle.NO_PICK.equals(userData) ? null : camera.getIntersection(results[i]);
			if (p != null) {
				ClickEvent hit = new ClickEvent(new CandidateFactory(p));
				Object source = SceneNodes.findAncestorData(results[i].getObject());
				hit.setSource(source != null ? source : itemOf(results[i].getObject()), SelectionKind.ITEM);
				hit.userData = userData;
				return nearerItem(hit, x, y);
			}
		}
		return nearerItem(null, x, y);
	}

	// the project's item whose scene node the node is part of; null for none
	private Attachment itemOf(org.jogamp.java3d.Node node) {
		for (org.jogamp.java3d.Node n = node; n != null; n = n.getParent())
			if (n.getUserData() instanceof Attachment item && getView().getItemNode(item) == n)
				return item;
		return null;
	}

	// the hit on the items the view draws that lies nearer the camera than the pick's, else the pick: items without
	// shapes of their own (a sphere) meet the ray too
	private ClickEvent nearerItem(ClickEvent pick, int x, int y) {
		BufferedCanvas3D canvas = getView();
		Vector32 eye = canvas.getOrigin(null);
		Vector3 direction = canvas.projectDirection(x, y, null);
		double nearest = pick == null ? Double.POSITIVE_INFINITY : eye.distance(pick.getPosition());
		ClickEvent found = pick;
		for (Attachment item : canvas.getItems()) {
			Hit hit = item instanceof SceneObject object && canvas.isDrawn(item) ? object.intersectRay(eye, direction) : null;
			if (hit != null && eye.distance(hit.getHitPoint()) < nearest) {
				nearest = eye.distance(hit.getHitPoint());
				found = new ClickEvent(new CandidateFactory(hit.getHitPoint()));
				found.setSource(item, SelectionKind.ITEM);
			}
		}
		return found;
	}

	/** The popup of the group's entries; shown at the point when the component is on screen. */
	public static JPopupMenu buildPopupMenu(ItemGroup root, Component component, int x, int y) {
		JPopupMenu popup = new JPopupMenu();
		for (MenuEntry entry : root.getItems()) {
			popup.add(entry.createComponent());
		}
		if (component != null && component.isShowing()) {
			popup.show(component, x, y);
		}
		return popup;
	}

	/** The display mode of the name; DEFAULT for a name that is none. */
	public static DisplayMode parseDisplayMode(String name) {
		for (DisplayMode mode : DisplayMode.values()) {
			if (mode.name().equals(name)) {
				return mode;
			}
		}
		return DisplayMode.DEFAULT;
	}

	// ---- the camera of a walk view: its canvas, the walker that moves it and the options it shows

	protected Walker walker;

	// the walker as the input controller of the canvas (arrow keys)
	protected Walker controller;

	// how the view is driven (by the user or by the program)
	protected ToolMode mode;

	// what the camera has to redo at the next frame
	protected CameraChange pendingChange = CameraChange.NONE;

	// whether the view shows the point it turns around
	protected boolean showAxis;

	private boolean animating;
	private boolean previewMode;
	private boolean minimap;
	private boolean compass;
	private boolean grid;
	private boolean hud;

	/** The canvas whose picture the view's snapshot is (annotation dialog): {@link #getView()}. */
	public BufferedCanvas3D getSource() {
		return getView();
	}

	/** The panel of the view, whose renderer draws it: the view itself. */
	public Flags getViewPanel() {
		return this;
	}

	/** The canvas that draws the view, where recorders hook in: {@link #getView()}. */
	public BufferedCanvas3D getRenderer() {
		return getView();
	}

	/** Whether the view shows the model (a view that isolates some hides the others); all are shown here. */
	public boolean shows(Attachment model) {
		return true;
	}

	/** The canvas the view draws its scene on; made at the first call. */
	public BufferedCanvas3D getView() {
		if (camera == null) {
			BufferedCanvas3D canvas = new BufferedCanvas3D(this);
			walker = new Walker(canvas);
			controller = walker;
			canvas.addKeyListener(controller);
			// the canvas covers the view: its clicks are the view's
			canvas.addMouseListener(this);
			camera = canvas;
			universe = canvas;
			// the view draws the project's items, and the faces of the planner's models (imported parts)
			for (Attachment item : AppEnvironment.getScene())
				canvas.showItem(item);
			Project3 project = AppEnvironment.getCurrent().getProject();
			if (project != null)
				for (ProjectNode node : project.getNodes())
					if (node.getModel().getMesh() != null)
						canvas.showItem(node.getModel());
		}
		return (BufferedCanvas3D) camera;
	}

	public DialogRegistry getRegistry() {
		return appContext;
	}

	/** Whether the view is switched on. */
	public boolean isFlagSet() {
		return isActive();
	}

	public ProjectionType getProjectionType() {
		return (camera == null) ? ProjectionType.PERSPECTIVE : camera.getProjectionType();
	}

	public Vector3 getUpAxis() {
		return getUpVector();
	}

	protected List<ToolbarAction> getToolbarActions() {
		return buildToolbarItems();
	}

	/** The panel shown beside the canvas; null for a view without one. */
	protected JComponent getSidePanel() {
		return null;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public void setPreviewMode(boolean previewMode) {
		this.previewMode = previewMode;
		scheduleRefresh();
	}

	public void setMinimap(boolean minimap) {
		this.minimap = minimap;
		scheduleRefresh();
	}

	public void setCompass(boolean compass) {
		this.compass = compass;
		scheduleRefresh();
	}

	public void setGrid(boolean grid) {
		this.grid = grid;
		scheduleRefresh();
	}

	public void setHud(boolean hud) {
		this.hud = hud;
		scheduleRefresh();
	}

	/** Takes the event: tells the listeners and draws the view again. */
	public void handle(EventType2 type) {
		notifyEvent(type);
		scheduleRefresh();
	}

	/** Asks the camera to redo the change at the next frame. */
	public void requestChange(CameraChange change) {
		pendingChange = change;
		scheduleRefresh();
	}

	/** Shows the view in the display mode named; with refresh at once. */
	public void applyMode(String name, boolean refresh) {
		displayMode = parseDisplayMode(name);
		if (refresh)
			scheduleRefresh();
	}

	/** Moves the camera the way given: walking keeps it on the floor under gravity, flying frees it. */
	protected void applyMovementMode(MovementMode movementMode) {
		this.movementMode = movementMode;
		if (walker != null)
			walker.setGravity(movementMode == MovementMode.WALK);
	}

	/** Puts the camera where the walker stands and draws the view again. */
	protected void refreshCamera() {
		Matrix4 eye = walker.getViewMatrix();
		eye.invert();
		getView().setTransform(eye, null, true);
		pendingChange = CameraChange.NONE;
	}

	/** Turns the view to the target: the point it turns around from now on. */
	protected void frameTarget(Vector32 target, Drawable suggestedBounds, boolean scaled) {
		getView().setPosition(target.x, target.y, target.z, null);
	}

	// ---- a point-of-view view: the picture it stands at and the layer it shows it in

	// the layer the view shows its picture in
	protected Mode2 layerType = Mode2.DEFAULT;

	// the canvas as the universe the view's scene parts hang from; set with the canvas
	protected BufferedCanvas3D universe;

	/** The canvas of the view, its camera: {@link #getView()}. */
	public BufferedCanvas3D getConstraint() {
		return getView();
	}

	public Mode2 getLayerType() {
		return layerType;
	}

	/** Shows the picture in the layer (unless it already does, without force); with notify the layer is only noted. */
	public void setLayerType(Mode2 layerType, boolean force, boolean notify) {
		if (!force && layerType.equals(this.layerType)) {
			return;
		}
		this.layerType = layerType;
		if (!notify) {
			scheduleRefresh();
		}
	}

	/** The stored layer as the view shows it: with the overlay as the view has it now. */
	protected Mode2 toLayerType(Mode2 stored) {
		return (layerType.isOverlay() != stored.isOverlay()) ? stored.withOverlayToggled() : stored;
	}

	/** What the view knows of the 3D cursor (where it stands, whether the view shows it) and of the node picked in it. */
	public static class ViewContext {
		public static class CursorState {
			public final Vector32 position = new Vector32();
			public boolean visible;
		}

		public final CursorState cursor = new CursorState();
		public SceneNode pickedNode;
	}

	protected final ViewContext viewContext = new ViewContext();

	/** Marks the node as the one picked in the view; null for none. */
	public void setSelectedNode(SceneNode node) {
		viewContext.pickedNode = node;
		scheduleRefresh();
	}

	/** The picture the view stands at; null for a view that stands at none. */
	public Document2 getPovLocator() {
		return null;
	}

	/** Whether the view sees its picture turned around the camera (a group view). */
	public boolean isFlipped() {
		Document2 locator = getPovLocator();
		return locator != null && locator.isFlipped();
	}

	/** The angle (radians) the picture's tile columns are turned by against the view's: none, the tiles lie in the scene's frame. */
	public double getOffset() {
		return 0.0;
	}

	/** Puts the point the view turns around at the position; with applyCameraPos the projected point is drawn too. */
	protected void applyPosition(Vector32 position, Drawable projectedPoint, boolean applyCameraPos) {
		getConstraint().setPosition(position.x, position.y, position.z, null);
		if (applyCameraPos) {
			setDrawable(projectedPoint);
		}
		scheduleRefresh();
	}

	/** The field of view, in degrees. */
	public double getFieldOfView() {
		return Math.toDegrees(getConstraint().getViewScale());
	}

	/** Applies the change to the camera: the field of view the view has. */
	public void applyAction(CameraAction action) {
		switch (action) {
			case CHANGE_CAMERA_FIELD_OF_VIEW:
				getConstraint().setViewScale(Math.toRadians(getFieldOfView()));
				break;
		}
	}

	/** Puts the camera back where the view starts. */
	public void resetView() {
		getConstraint().resetCamera();
		scheduleRefresh();
	}

	/** Draws the view again at the zoom its size asks for. */
	public void updateZoom() {
		scheduleRefresh();
	}

	// ---- the view as a dock shows it: its title lines, options, frame count, smoothing and its canvas's life

	private String subtitle;
	private int frameCount = -1;
	private boolean navigable = true;
	private boolean statusBarVisible = true;
	private boolean legendVisible;
	private Boolean smoothing;
	private boolean released;

	// the bar of navigation buttons laid over the view (its toolbar actions); made once, at the first initialize()
	private NavigationControl navigationBar;

	/** Makes the view's canvas, its navigation bar over it and its side panel beside it: the view is ready to be shown. */
	public void initialize() {
		getView();
		released = false;
		if (navigationBar == null && !getToolbarActions().isEmpty())
			navigationBar = NavigationControl.create(this, getToolbarActions());
		JComponent side = getSidePanel();
		if (side != null && side.getParent() == null && getLayout() instanceof java.awt.BorderLayout) {
			add(side, java.awt.BorderLayout.WEST);
			side.setVisible(panelVisible);
		}
		finishInit();
	}

	/** The bar of navigation buttons over the view; null before {@link #initialize()} or for a view without buttons. */
	public NavigationControl getNavigationBar() {
		return navigationBar;
	}

	/** Whether the view's canvas is made and not let go. */
	public boolean isReady() {
		return camera != null && !released && !isDisabled();
	}

	/** Lets the view's canvas go: the view draws no more. */
	public void release() {
		released = true;
		setActive(false);
		onDispose();
	}

	/** Puts the camera back where the view starts. */
	public void reset() {
		resetView();
	}

	/** The title of the view: its caption. */
	public void setTitle(String title) {
		setCaption(title == null ? "" : title, true);
	}

	/** The second line of the view's title; null for none. */
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		repaint();
	}

	/** How many frames the view shows (-1: all of the project's). */
	public int getFrameCount() {
		return frameCount;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	/** Whether the user can move the view: {@link #setLocked(boolean)} the other way round. */
	public void setInteractive(boolean interactive) {
		setLocked(!interactive);
	}

	/** Whether the view's camera follows the keys and the mouse. */
	public boolean isNavigable() {
		return navigable;
	}

	public void setNavigable(boolean navigable) {
		this.navigable = navigable;
		getNavigator().setEnabled(navigable);
	}

	/** Whether the picture resolution (scan, UHD) may be shown: {@link #setResolution}. */
	public void setResolutionEnabled(Resolution resolution, boolean enabled, boolean notify) {
		setResolution(resolution, enabled, notify);
	}

	public boolean isStatusBarVisible() {
		return statusBarVisible;
	}

	public void setStatusBarVisible(boolean visible) {
		this.statusBarVisible = visible;
	}

	public boolean isLegendVisible() {
		return legendVisible;
	}

	public void setLegendVisible(boolean visible) {
		this.legendVisible = visible;
		scheduleRefresh();
	}

	/** Whether the view draws smoothed (anti-aliased); null until it is set, the canvas's own. */
	public Boolean getSmoothing() {
		return smoothing != null ? smoothing : Boolean.valueOf(getView().getView().getSceneAntialiasingEnable());
	}

	public void setSmoothing(Boolean smoothing) {
		this.smoothing = smoothing;
		if (smoothing != null)
			getView().getView().setSceneAntialiasingEnable(smoothing.booleanValue());
		scheduleRefresh();
	}

	/** What moves the view's camera: its walker. */
	public Walker getNavigator() {
		return getView().getNavigator();
	}

	/** Shows the project's frame in the view. */
	public void setFrame(Frame2 frame) {
		if (frame != null)
			loadFrame(frame);
	}

	/** The names of the view's layers: its locations, then the scene's points and pictures. */
	public List<String> getLayerNames() {
		List<String> names = new ArrayList<>();
		for (Location layer : layerList)
			names.add(layer.getName());
		names.add(Messages.format("Points"));
		names.add(Messages.format("Pictures"));
		return names;
	}

	// ---- the view as its navigation bars drive it: history, projection, collisions, side panel, view direction

	// opaque flag of the packed code: set, the value under which the bars take their real path
	private static final String state = "";

	public static String getState() {
		return state;
	}

	private boolean collision;
	private boolean panelVisible;

	/** Goes one place back in the view's history. */
	public void undo() {
		navigateBy(-1);
	}

	/** Goes one place forward in the view's history. */
	public void redo() {
		navigateBy(1);
	}

	/** The picture the view shows; null for none. */
	public Document2 getDocument() {
		return getPovLocator();
	}

	/** Draws the view again. */
	public void refreshView() {
		scheduleRefresh();
	}

	public ProjectionType getProjection() {
		return getProjectionType();
	}

	/** Shows the scene in the projection: in perspective, or parallel (orthographic). */
	public void setProjection(ProjectionType projection) {
		getView().getView().setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC
				? org.jogamp.java3d.View.PARALLEL_PROJECTION : org.jogamp.java3d.View.PERSPECTIVE_PROJECTION);
		scheduleRefresh();
	}

	/** Whether the camera stops at the scene's surfaces. */
	public boolean isCollisionEnabled() {
		return collision;
	}

	public void setCollision(boolean collision, boolean refresh) {
		this.collision = collision;
		if (refresh)
			scheduleRefresh();
	}

	/** Whether the view's side panel is shown. */
	public boolean isPanelVisible() {
		return panelVisible;
	}

	public void setPanelVisible(boolean visible) {
		this.panelVisible = visible;
		JComponent side = getSidePanel();
		if (side != null)
			side.setVisible(visible);
		revalidate();
	}

	/** Whether the camera walks (on the floor) rather than flies; a view of its own flies. */
	public boolean isWalking() {
		return false;
	}

	/** The colour of the view's border (its caption colour). */
	public Color getBorderColor() {
		return getCaptionColor();
	}

	/** Looks at the point the view turns around (the point in front of it, without one) from the side, at the same distance. */
	public void setViewDirection(ViewDirection direction) {
		BufferedCanvas3D camera = getView();
		Vector32 eye = camera.getOrigin(null);
		Vector32 pivot = camera.getPosition(null);
		if (pivot == null)
			pivot = VectorMath.add(eye, camera.getViewDirection());
		double distance = Math.max(eye.distance(pivot), 1e-3);
		Vector3 side = direction.getSide(camera.getViewDirection());
		Vector32 from = new Vector32(pivot.x + side.x * distance, pivot.y + side.y * distance, pivot.z + side.z * distance);
		Vector3 up = Math.abs(side.y) > 0.5 ? new Vector3(0, 0, side.y > 0 ? -1 : 1) : new Vector3(0, 1, 0);
		camera.updatePosition(from, null, pivot, up, false, true);
	}
}
