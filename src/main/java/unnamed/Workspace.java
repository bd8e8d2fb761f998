package unnamed;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.List;

import org.jogamp.java3d.J3DGraphics2D;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector32;

/** The site map: a view from above of the project's site, on its own or as the overview of another view (its session). */
public class Workspace extends Flags implements RegistryListener {

	// the node of the map marked as selected; null for none
	private Metadata selection;

	// the position marked on the map (the session's camera), in scene coordinates, and the marker's size in pixels
	private Vector32 marker;
	private float markerWidth;
	private float markerHeight;
	private boolean markerCallback;

	/** The map's camera: its canvas, made at the first call. */
	@Override
	public BufferedCanvas3D getCamera() {
		return getView();
	}

	/** The 3D cursor moved: the map redraws it. */
	@Override
	public void onEvent(EventKind kind, Object source) {
		if (kind == EventKind.PROPAGATE_CURSOR3D_CHANGE)
			refresh();
	}

	/** The folder of the workspace the map's projects lie in. */
	public WorkspaceFolder getRoot() {
		return WorkspaceFolder.current();
	}

	/** The location (project) the map shows. */
	public Location getDocumentData() {
		return AppEnvironment.getInstance().getLocation();
	}

	/** The node of the site's tree the map shows. */
	public Metadata getNode() {
		return getMetadata();
	}

	/** Shows the node, centred on the position (if given) and turned as the orientation (if given). */
	public void setNode(Metadata node, Vector32 position, Matrix4 orientation) {
		setMetadata(node);
		if (position != null)
			focusOn(position, orientation, -1);
		refresh();
	}

	public void open(Metadata node, Vector32 position, Matrix4 orientation) {
		setNode(node, position, orientation);
	}

	public Metadata getSelection() {
		return selection;
	}

	public void setSelection(Metadata selection) {
		this.selection = selection;
		refresh();
	}

	/** Selects the child of the shown node at the index; -1 for none. */
	public void setSelection(int index) {
		List<Metadata> children = (getNode() == null) ? List.of() : getNode().getChildren();
		setSelection(index >= 0 && index < children.size() ? children.get(index) : null);
	}

	/** The scale of the map: metres of the site across the canvas (getScale is the view's projection, as on every view). */
	public double getMapScale() {
		return getView().getRatio();
	}

	/** The zoom of the map: pixels of the canvas a metre of the site (the ground under its camera) takes. */
	public Zoom getZoom() {
		// the map looks down from its camera's height h: its width shows 2 h tan(fov / 2) of the ground
		double across = 2 * getView().getOrigin(null).y * Math.tan(getView().getFieldOfView() / 2);
		return new Zoom((float) (getWidth() / across));
	}

	public static class Zoom {
		private final float factor;

		public Zoom(float factor) {
			this.factor = factor;
		}

		public float getFactor() {
			return factor;
		}
	}

	/**
	 * Centres the map on the position (in scene coordinates) at the scale (none below 0); with an orientation the
	 * map is turned so that its view direction points up. False when there is no position.
	 */
	public boolean focusOn(Vector32 position, Matrix4 orientation, double scale) {
		if (position == null)
			return false;
		BufferedCanvas3D camera = getView();
		Matrix4 m = camera.getTransform();
		Vector32 from = camera.getPosition(null);
		if (from == null)
			from = camera.getOrigin(null);
		// the map looks down: it moves over the ground (x, z), its height stays
		m.m03 += position.x - from.x;
		m.m23 += position.z - from.z;
		double hx = (orientation == null) ? 0 : -orientation.m02;
		double hz = (orientation == null) ? 0 : -orientation.m22;
		double length = Math.hypot(hx, hz);
		if (length > 1e-9) {
			hx /= length;
			hz /= length;
			// columns: right = heading x up, screen up = heading, back = the scene's up
			m.setColumn(0, -hz, 0, hx, m.m30);
			m.setColumn(1, hx, 0, hz, m.m31);
			m.setColumn(2, 0, 1, 0, m.m32);
		}
		camera.setTransform(m, null, false);
		camera.setPosition(position, null);
		if (scale > 0)
			camera.setZoom(scale);
		refresh();
		return true;
	}

	public void centerOn(Vector32 position, Matrix4 orientation, double scale) {
		focusOn(position, orientation, scale);
	}

	/** Puts the map back at the centre and scale saved with it. */
	public void restoreView(Vector32 position, Matrix4 orientation, double scale) {
		focusOn(position, orientation, scale);
	}

	/** Clears the marker and the selection and puts the camera back where the map starts. */
	public void clearView() {
		marker = null;
		selection = null;
		resetView();
	}

	/** Marks the position (in the frame's coordinates; the scene's with null) on the map, width x height pixels. */
	public void paintAt(Vector32 position, Location frame, float width, float height) {
		marker = Location.transformPoint(position.x, position.y, position.z, frame);
		markerWidth = width;
		markerHeight = height;
		if (!markerCallback) {
			markerCallback = true;
			getView().addRenderCallback(this::drawMarker);
		}
		refresh();
	}

	// draws the marker over the map once its frame is rendered
	private boolean drawMarker(RenderStage stage) {
		Vector32 p = marker;
		if (stage != RenderStage.POST_RENDER || p == null)
			return false;
		DoublePoint c = getView().project(p);
		J3DGraphics2D g = getView().getGraphics2D();
		g.setColor(Color.RED);
		g.fill(new Ellipse2D.Double(c.x - markerWidth / 2, c.y - markerHeight / 2, markerWidth, markerHeight));
		g.flush(false);
		return false;
	}

	private static final long serialVersionUID = 1L;

	private final String id;

	private String viewName = "";

	private String styleName = "";

	private String subtitle = "";

	/** The view whose camera this map shows, as an overview; null when it stands on its own. */
	private Flags session;

	public Workspace(DialogRegistry registry, ToolMode mode, String id) {
		super(registry, false, true, ViewMode.TOP_VIEW);
		this.mode = mode;
		this.id = id;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setCaption(String caption) {
		setCaption(caption, true);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		repaint();
	}

	/** Whether the user can move the map. */
	public void setInteractive(boolean interactive) {
		setLocked(!interactive);
	}

	public void setHidden(boolean hidden) {
		setVisible(!hidden);
	}

	/** The view options the map is drawn with (the program's shared ones). */
	public XmlSettings getSettings() {
		return XmlSettings.getInstance();
	}

	public Flags getSession() {
		return session;
	}

	public void setSession(Flags session) {
		if (this.session != null)
			this.session.getView().removeRenderCallback(followSession);
		this.session = session;
		// the new view's first frame shows its part, even with the camera and size the old one had last
		sessionSeen = null;
		if (session != null)
			session.getView().addRenderCallback(followSession);
		refresh();
	}

	// the session's camera and size at its last frame
	private volatile Object sessionSeen;

	// after a frame of the session's view whose camera or size changed, the map shows its part anew (a view drawing
	// frame after frame with its camera still, as the panorama does while it loads tiles, costs the map nothing)
	private final RenderCallback followSession = stage -> {
		Flags shown = session;
		if (stage == RenderStage.POST_RENDER && shown != null) {
			Object seen = java.util.List.of(shown.getView().getTransform(), shown.getView().getSize());
			if (!seen.equals(sessionSeen)) {
				sessionSeen = seen;
				javax.swing.SwingUtilities.invokeLater(this::refresh);
			}
		}
		return false;
	};

	// the part the session's view adds to the map (its camera and field of view: its buildScene), made anew at each
	// refresh
	private org.jogamp.java3d.BranchGroup sessionPart;

	/** Draws the map again at the next frame, with the session's part as its view is now. */
	public void refresh() {
		if (sessionPart != null)
			sessionPart.detach();
		sessionPart = session == null ? null : session.buildScene(this, getView().getRoot());
		if (sessionPart != null)
			getView().getRoot().addChild(sessionPart);
		scheduleRefresh();
	}

	public void refreshView() {
		scheduleRefresh();
	}

	// the 3D settings dialog of the window the map is shown in, made at the first call
	private SettingsDialog2 settingsDialog;

	/** The 3D settings of the views beside the map (SettingsDialog2), made at the first call. */
	public SettingsDialog2 getSettingsDialog() {
		if (settingsDialog == null || !settingsDialog.isDisplayable()) {
			java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
			settingsDialog = new SettingsDialog2(window instanceof javax.swing.JFrame frame ? frame : null,
					(AppContext4) getRegistry());
		}
		return settingsDialog;
	}

	/** A dock beside the map was shown or closed: while shown, the map follows the camera of its view. */
	public void setDockableShown(ClBuffer dock, boolean shown) {
		java.awt.Component view = dock.getMainComponent();
		if (shown && view instanceof Flags flags)
			setSession(flags);
		else if (!shown && session != null && session == view)
			setSession(null);
	}
}
