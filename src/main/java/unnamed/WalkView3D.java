/*
 * A 3D walk-or-fly camera view that builds its canvas from stored settings, saves and restores its
 * camera to XML, and shows only the models isolated in an attached frame's scene. The constructor
 * loads settings and then calls setMovementMode, which runs updateCameraMode to resync the walker
 * with the canvas. buildSceneFor adds a filled outline and a small loaded shape, placed near the
 * camera target. Floor snapping combines a downward pick with a 3x3 grid of picks. All keys and
 * messages come from lookupStrings, which the static block fills before any instance exists.
 */
package unnamed;

import geom.Vector3f;
import geom.Color3f2;
import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;
import geom.Vector3;
import geom.Vector3Like;
import geom.Vector32;

import Registry2.Annotation;
import Registry2.NotNull;
import Registry2.Nullable2;

import app.opencl.ClPlatform;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WalkView3D extends Flags implements ActionListener, ViewItem, KeyHandler3, RegisteredView {
	private String label = "";
	/**
	 * Shared by every instance and returned unchanged by getToolbarActions; the static block
	 * appends ten entries in toolbar order, one of them a separator.
	 */
	private static final List<ToolbarAction> toolbarActions = new ArrayList<>();

	
	/**
	 * Holds 45 slots filled once by the static initializer; members read fixed indexes, for
	 * example index 0 for the type name.
	 */
	private static final String[] lookupStrings;
	private Color3f2 backgroundColor;
	/**
	 * Two entries, x then y, passed to setBounds together with windowWidth and windowHeight at the
	 * end of the constructor.
	 */
	private int[] windowLocation;
	private int windowWidth ;
	private int windowHeight ;
	private double[] viewScale;

	List<Point3f> shapes;
	/**
	 * Boolean flags keyed by name: the setters below store them and hasSetting reads them, with
	 * false for any key never stored.
	 */
	private PropertyBag settings;

	private boolean locked;
	private MovementMode movementMode;

	/**
	 * The walker is stopped whenever isFlagSet() holds, whether the view is being locked or
	 * unlocked.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		if (isFlagSet())
			walker.setRunning(false);
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Stored as Boolean true, so hasSetting(key) returns true afterwards.
	 */
	public void enableSetting(String key) {
		settings.put(key, Boolean.valueOf(true));
	}

	// ---- the options a browser window sets on its preview view, and the models the view shows isolated

	/** Takes whether the view offers its settings (the enabled ones) to the user; nothing reads it, so it is not kept. */
	public void setSetting(boolean shown) {
	}

	public void applyResolution(Resolution resolution, boolean enabled, boolean notify) {
		setResolution(resolution, enabled, notify);
	}

	public void setFogEnabled(boolean enabled) {
		settings.put("fog", enabled);
	}

	/**
	 * Same effect as setShowGrid; both forward to setGrid.
	 */
	public void setGridVisible(boolean visible) {
		setGrid(visible);
	}

	public void setShowGrid(boolean visible) {
		setGrid(visible);
	}

	public void setWireframe(boolean wireframe) {
		settings.put("wireframe", wireframe);
	}

	public void setHighlight(boolean highlight) {
		settings.put("highlight", highlight);
	}

	public void setCollisionsEnabled(boolean enabled) {
		settings.put("collisions", enabled);
	}

	public void setCaption(String caption) {
		// Delegates to the two-argument overload, always passing true.
		setCaption(caption, true);
	}

	public void setTooltip(String tooltip) {
		setToolTipText(tooltip);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The walker that moves the camera. */
	public Walker getController() {
		getView();
		return controller;
	}

	// the scene of the frame whose isolated models the view shows (see Scene3D); null before attachFrame
	private Scene3D.FrameScene isolation;

	/** Shows the frame (the project) in the view, with the models isolated in its scene. */
	public void attachFrame(Frame2 frame) {
		loadFrame(frame);
		// forFrame returns the scene for this frame; the callback is registered only when that
		// scene differs from the current one, so attaching the same frame again adds no second
		// listener.
		Scene3D.FrameScene scene = Scene3D.instance().forFrame(frame);
		if (scene != isolation) {
			isolation = scene;
			scene.addView(this::showIsolated);
		}
	}

	/** Whether the view shows the model: none is isolated in the scene of its frame, or the model is. */
	@Override
	public boolean shows(Attachment model) {
		// With no frame attached, every model counts as shown.
		return isolation == null || isolation.shows(model);
	}

	// draws the items again (those isolated only) and moves the camera back till the isolated models fill the view
	private void showIsolated() {
		// A view that is not displayable skips the redraw and the camera move.
		if (!isDisplayable())
			return;
		BufferedCanvas3D canvas = getView();
		// Iterates over a copy, so the loop never reads the live item list while showItem runs.
		new java.util.ArrayList<>(canvas.getItems()).forEach(canvas::showItem);
		Bounds2 box = new Bounds2();
		// The box grows by the bounds of each isolated model; the camera moves only when
		// Bounds2.isValid accepts the result.
		isolation.getIsolated().forEach(model -> box.add(model.getBounds()));
		if (Bounds2.isValid(box))
			canvas.moveTo(box, box.getMidpoint(), true);
	}

	/** The data files of the frame changed: the view is drawn again. */
	public void handleEvent(DataFiles files) {
		scheduleRefresh();
	}

	/** Shows the models isolated in the frame's scene (see {@link Scene3D}); with add, besides those shown. */
	public void apply(Set<Attachment> models, Frame2 frame, boolean add) {
		// Scene3D.apply changes the isolation; scheduleRefresh then makes the change visible.
		Scene3D.apply(models, frame, add);
		scheduleRefresh();
	}

	// ---- the view as the object-check editor (MainFrame) sets it up

	/** The walker that moves the camera: {@link #getController()}. */
	public Walker getCameraController() {
		return getController();
	}

	/** Whether the view's own controls take input: its navigation bar's. */
	public void setControlsEnabled(boolean enabled) {
		// A view without a navigation bar ignores the call.
		if (getNavigationBar() != null)
			getNavigationBar().setEnabled(enabled);
	}

	/** {@link #setAnimating}. */
	public void setAnimated(boolean animated) {
		setAnimating(animated);
	}

	/** Takes whether the view scales the shown models to fit; nothing reads it, so it is not kept. */
	public void setScaled(boolean scaled) {
	}

	/** Shows the overlay (the view's labels and marks) or not: {@link #setHud}. */
	public void setVisibleOverlay(boolean visible) {
		setHud(visible);
	}

	/** {@link #attachFrame}. */
	public void attachTo(Frame2 frame) {
		attachFrame(frame);
	}

	/** {@link #apply} for the objects. */
	public void applyToObjects(Set<? extends Attachment> objects, Frame2 frame, boolean add) {
		// Copied into a HashSet<Attachment> because apply takes Set<Attachment>, and a wildcard
		// set cannot be passed to it directly.
		apply(new java.util.HashSet<Attachment>(objects), frame, add);
	}

	/** The selection of the browser window changed: the view shows it ({@link #apply}). */
	public void updateSelection(Set<Attachment> models, Frame2 frame, boolean add) {
		apply(models, frame, add);
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	@Annotation
	public String getTypeName() {
		return lookupStrings[0];
	}

	@Override
	public void setActive(boolean active) {
		// When a controller exists it is disabled before super.setActive, for either value of
		// active.
		if (controller != null)
			controller.setEnabled(false);
		super.setActive(active);
	}

	@Override
	public boolean isCompatibleWith(Flags other) {
		// False unless the global walk setting and this view's flag are both on. Then compatible
		// per the superclass, or with any top view.
		if (!Settings2.walkEnabled)
			return false;
		if (!isFlagSet())
			return false;
		return super.isCompatibleWith(other) || (other.getViewMode() == ViewMode.TOP_VIEW);
	}

	@Override
	public BranchGroup buildScene(Flags workspace, BranchGroup sceneBranch) {
		// Only a Workspace gets a scene; any other Flags gets null.
		if (workspace instanceof Workspace)
			return buildSceneFor(((Workspace) workspace), sceneBranch);
		else
			return null;
	}

	public BranchGroup buildSceneFor(Workspace workspace, BranchGroup sceneBranch) {
		// Each check below returns null: no workspace settings, incompatible workspace, walk
		// disabled, or a perspective view that is neither visible nor interactive.
		XmlSettings context = workspace.getSettings();
		if (context == null)
			return null;
		if (!isCompatibleWith(workspace))
			return null;
		boolean visible = Settings2.walkEnabled && (getProjectionType() == ProjectionType.ORTHOGRAPHIC || isVisible() || isInteractive());
		if (!visible)
			return null;

		// Defaults to 25.0 from the app settings. A workspace ratio other than the sentinel -1
		// overrides it; for example, ratio 40 gives distance 40.
		double cameraDistance = appContext.getSettings().getDouble(lookupStrings[10], 25.0);
		if (context.getRatio() != -1)
			cameraDistance = context.getRatio();
		
		final Vector3f up = VectorMath.worldUp();

		int width = getView().getWidth();
		int height = getView().getHeight();
		// A zero-sized canvas gives null rather than building geometry for an empty viewport.
		if ((width == 0) || (height == 0))
			return null;
		
		BranchGroup sceneNode = new BranchGroup();
		sceneNode.setCapability(17);

		// -- Position et échelle
		Vector3 pos = new Vector3();
		Vector32 target = new Vector32();
		Vector3 up2 = new Vector3();
		// Fills pos, target and up2 from the canvas; the fourth output is not requested.
		getView().getCameraVectors(pos, target, up2, null);
		// The field of view, halved below as the curve size; with the constructor's default of 1.6
		// this gives 0.8.
		double cameraHeight = this.getView().getFieldOfView();
		
		// Normalizing leaves only the sign of the distance: 25 gives (0,0,25), which becomes
		// (0,0,1). The cross product then gives an axis perpendicular to both world up and this
		// direction.
		Vector3 direction = new Vector3(0, 0, cameraDistance);
		direction.normalize();
		Vector3 axis = VectorMath.cross(up, direction);
		
		Color c = Color.yellow;
		// The same yellow as c, built again as an AWT color for the line appearance.
		java.awt.Color awtc = new java.awt.Color(255, 255, 0);
		// Three appearances share the workspace view: the filled dome, the loaded line shape, and
		// the unnamed outline, the last created with the final flag false.
		Appearance app = Constraint.createAppearance(SelectionState.UNSELECTED, lookupStrings[34], "", null, c,
				workspace.getView(), true);
		Appearance lineApp = Constraint.createAppearance(SelectionState.UNSELECTED, lookupStrings[31], "", null, awtc,
				workspace.getView(), true);
		Appearance contourApp = Constraint.createAppearance(SelectionState.UNSELECTED, "", "", null, c,
				workspace.getView(), false);

		// -- Contour
		Point3f[] coords = CurveBuilder.buildCurve(new Point3f(), true,
				new Vector3f(direction),
				new Vector3f(axis), (float) (0.5 * cameraHeight),
				(float) cameraDistance, 180);
		// Without curve points no scene is built.
		if (coords == null)
			return null;

		// The shape loaded from the named resource gets the line appearance, then sits in its own
		// group scaled to a quarter by setScale(0.25).
		Shape3D flshShape3D = ShapeLoader.apply(ShapeLoader.load(lookupStrings[40]), lineApp);
		TransformGroup tgFlash = new TransformGroup();
		tgFlash.addChild(flshShape3D);
		
		Transform3D trans = new Transform3D();
		trans.setScale(0.25);
		tgFlash.setTransform(trans);

		Shape3D dome = new Shape3D();
		// The curve points form one polygon strip. Triangulation must come first, so that normals
		// and strips are computed on triangles; stripify runs last to pack the result.
		GeometryInfo domeGeom = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		domeGeom.setCoordinates(coords);
		domeGeom.setStripCounts(new int[] {coords.length});
		Triangulator stripifier = new Triangulator();
		stripifier.triangulate(domeGeom);
		NormalGenerator ng = new NormalGenerator();
		ng.generateNormals(domeGeom);
		Stripifier s = new Stripifier();
		s.stripify(domeGeom);
		dome.addGeometry(domeGeom.getGeometryArray());
		dome.setAppearance(app);

		// -- Bordure
		Shape3D sphere = new Shape3D(CurveBuilder.buildColors(coords, true, new Color3f2(c), 0f));
		sphere.setAppearance(contourApp);

		// -- Translation dans l'espace
		Vector3 vet2 = VectorMath.cross(up2, pos);
		Constraints cons = new Constraints();
		cons.setOrigin((Tuple3d) new Vector32(target.x, target.y + 100, target.z));
		cons.setAxes(vet2, up2, false, false);
		Matrix42 mat2 = cons.getMatrix();
		TransformGroup trMov = new TransformGroup();
		trMov.setTransform(new Transform3D(mat2));
		trMov.addChild(dome);
		trMov.addChild(sphere);
		trMov.addChild(tgFlash);
		// The view is attached as user data, so whatever picks this group can find the view it
		// belongs to.
		trMov.setUserData(this);
		sceneNode.setPickable(true);
		sceneNode.addChild(trMov);
		
		// The cursor graphic is added only when showAxis is set and the shared rotate state is
		// visible; its pivot is passed as the location.
		if (showAxis) {
			Cursor3D cursor = appContext.getCursor();
			Vector32 loc = RotateListener.state.pivot;
			if (RotateListener.state.visible) {
				sceneNode.addChild(cursor.createGraphic(c, getView().getOrigin(null), loc));
			}
		}
		return sceneNode;
	}
	
	/**
	 * Order matters: defaults first, then settings overrides, then canvas setup, then layout and
	 * bounds. setMovementMode(FLY) comes last because it drives the walker through
	 * updateCameraMode.
	 */
	public WalkView3D(final DialogRegistry dialogs, ToolMode viewConfig, boolean gridMode, String id) {
		super(dialogs, false, gridMode, ViewMode.VIEW3D);
		boolean preview = RenderStage.isActive();
		this.backgroundColor = new Color3f2(1.0F, 1.0F, 1.0F);
		this.windowLocation = new int[] { 0, 0 };
		this.windowWidth = 500;
		this.windowHeight = 500;
		this.viewScale = new double[] { 2, 2, 2 };
		this.shapes = new ArrayList<>();
		this.settings = new PropertyBag();
		this.locked = false;
		getView().setEnabled(true);
		setAnimating(false);
		this.mode = viewConfig;
		this.label = id;
		// Without dialogs an empty bag is used, so every lookup below falls back to its default.
		PropertyBag settings = (dialogs != null ) ? (getRegistry().getSettings()) : (new PropertyBag());
		// Each optional value replaces its default only when its presence key is found in the
		// settings.
		if (settings.containsKey(lookupStrings[8]))
			backgroundColor = settings.get(lookupStrings[19], Color3f2.class);
		if (settings.containsKey(lookupStrings[39]))
			windowLocation = settings.get(lookupStrings[20], int[].class);
		if (settings.containsKey(lookupStrings[27]))
			viewScale = settings.get(lookupStrings[12], double[].class);
		if (settings.containsKey(lookupStrings[4]))
			setPreviewMode(((Boolean) settings.get(lookupStrings[21])).booleanValue());

		// Size defaults to 500 by 500, zoom to 500.0 and field of view to 1.6 when the keys are
		// absent.
		windowWidth = settings.getInt(lookupStrings[11], 500);
		windowHeight = settings.getInt(lookupStrings[37], 500);
		double cameraDistance = settings.getDouble(lookupStrings[30], 500.0);
		getView().setZoom(cameraDistance);
		getView().getLighting().setEnabled(false);
		double cameraFieldOfView = settings.getOrDefault(lookupStrings[23], double.class, Double.valueOf(1.6)).doubleValue();
		getView().setFieldOfView(cameraFieldOfView);
		getView().setCulling(false);
		setMinimap(true);
		setCompass(true);
		setGrid(false);
		setHud(false);
		requestChange(CameraChange.CHANGE_CAMERA_POSITION);
		getView().setAnimated(false);
		getView().setAnimated(false);
		initLayout();
		setBounds(windowLocation[0], windowLocation[1], windowWidth, windowHeight);
		setMovementMode(MovementMode.FLY);
		// The render stage state was captured at entry; when Logger2 has a sink, it is set to the
		// opposite of that captured value.
		if (Logger2.getSink() != null)
			RenderStage.setActive(!preview);
	}

	@Override
	protected List<ToolbarAction> getToolbarActions() {
		return toolbarActions;
	}
	
	private void initLayout() {
		// The canvas is unblocked and committed before being added under the BorderLayout
		// constraint.
		getView().setBlocked(false);
		getView().commit();
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		add(lookupStrings[5], getView());
		if (getSidePanel() != null)
			getSidePanel().setVisible(false);

		com.jogamp.opengl.GL gl = null;
		try {
			// getCurrentGL throws GLException when no GL context is current on this thread; gl
			// then stays null and is only logged.
			gl = GLContext.getCurrentGL();
		} catch (GLException ignored) {
		}
		GraphicsContext3D gc = getView().getGraphicsContext3D();
		Log.logger.debug(lookupStrings[2] + gc + lookupStrings[15] + gl);
	}

	@Override
	public Vector3 getUpAxis() {
		// A new +Y vector on every call, so callers may modify it.
		return new Vector3(0, 1, 0);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {

	}

	@Override
	protected boolean isInputEnabled(RenderStage newStage) {
		boolean ret = super.isInputEnabled(newStage) || Session.current().isReady();
		// The non-short-circuit | means walker.supports is always called, even when input is
		// already enabled.
		return ret | walker.supports(ClPlatform.getName());
	}

	public void readXml(Element xml, @Nullable2 Task task) {
		// A null element leaves the view unchanged.
		if (xml == null)
			return;
		String act = XmlReader.read(xml, lookupStrings[42]);
		if (act != null)
			this.setActive(act.equals(lookupStrings[24]));

		String m = XmlReader.read(xml, lookupStrings[28]);
		if (m != null) {
			this.applyMode(m, true);
		}
		Vector3 direction = null;
		Vector32 center = null;

		String dir = XmlReader.read(xml, lookupStrings[9]);
		if (dir != null) {
			// Each vector text holds three space-separated fields a b c and becomes (-a, c, b); "1
			// 2 3" gives (-1, 3, 2). Fewer than three fields, or a non-number, throws here
			// uncaught.
			String[] dirs = dir.split(" ");
			double x = -Double.parseDouble(dirs[0].trim());
			double z = Double.parseDouble(dirs[2].trim());
			double y = Double.parseDouble(dirs[1].trim());
			// Limite pour éviter un angle vertical trop proche.
			if (Math.abs(z) > 0.99) {
				z = (float) 0.9;
				y = Math.sqrt(1 - z * z);
			}
			direction = new Vector3(x, z, y);
			direction.normalize();
		}

		String pos = XmlReader.read(xml, lookupStrings[36]);
		if (pos != null) {
			String[] poss = pos.split(" ");
			double x = -Double.parseDouble(poss[0].trim());
			double z = Double.parseDouble(poss[2].trim());
			double y = Double.parseDouble(poss[1].trim());
			center = new Vector32(x, z, y);
		}

		// The camera is placed only when both position and direction were read; it looks at the
		// point one direction vector ahead of the position.
		if ((center != null) && (direction != null)) {
			Vector32 loc = new Vector32(center.x + direction.x, center.y + direction.y, center.z + direction.z);
			getView().updatePosition(center, null, loc, null, true, true);
		}
		String ori = XmlReader.read(xml, lookupStrings[41]);
		if (ori != null) {
			String[] oris = ori.split(" ");
			double x = -Double.parseDouble(oris[0].trim());
			double z = Double.parseDouble(oris[2].trim());
			double y = Double.parseDouble(oris[1].trim());
			// The orientation element, when present, sets the position again after the look-at
			// update, using the same axis swap.
			getView().setPosition(x, z, y, null);
		}
		String r = XmlReader.read(xml, lookupStrings[3]);
		// A missing ratio ends reading; a malformed one is logged and the zoom stays as it was.
		if (r == null)
			return;
		try {
			double ratio = Double.parseDouble(r.trim());
			getView().setZoom((float) ratio);

		} catch (NumberFormatException e) {
			Log.logger.error(lookupStrings[16]);
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Writes the elements readXml reads back: mode, label when non-empty, active flag, direction,
	 * position, an optional second position, and ratio.
	 */
	public void writeXml(Document doc, Element root) {
		Element viewRoot = doc.createElement(lookupStrings[18]);
		root.appendChild(viewRoot);
		Element mode = doc.createElement(lookupStrings[35]);
		boolean preview = RenderStage.isActive();
		mode.appendChild(doc.createTextNode(String.valueOf(displayMode)));
		viewRoot.appendChild(mode);
		if ((this.getLabel() != null) && !this.getLabel().equals("")) {
			Element label = doc.createElement(lookupStrings[17]);
			label.appendChild(doc.createTextNode(String.valueOf(this.getLabel())));
			viewRoot.appendChild(label);
		}
		String val = lookupStrings[32];
		// The active value stays at index 32 unless the flag is set and the render stage is
		// active; with the flag set and no preview it is set to 33, then back to 32.
		if (isFlagSet()) {
			val = lookupStrings[33];
			if (!preview) {
				Logger2.print("");
				val = lookupStrings[32];
			}
		}
		Element active = doc.createElement(lookupStrings[43]);
		active.appendChild(doc.createTextNode(val));
		viewRoot.appendChild(active);

		Vector3 direction = new Vector3();
		Vector3 up = new Vector3();
		Vector32 loc = new Vector32();
		getView().getCameraVectors(direction, loc, up, null);
		// Rounds to three decimals through Math.round(v * 1000) / 1000f; for example 0.12345
		// becomes 0.123.
		float x = Math.round(direction.x * 1000) / (float) 1000;
		float y = Math.round(direction.y * 1000) / (float) 1000;
		float z = Math.round(direction.z * 1000) / (float) 1000;

		// Limite pour éviter un angle vertical trop proche.
		if (Math.abs(z) > 0.99) {
			z = (float) 0.9;
			y = (float) Math.sqrt(1 - z * z);
		}
		// Written as -x, z, y; readXml maps "-x z y" back to (x, y, z), so (1, 2, 3) round-trips
		// through "-1.0 3.0 2.0".
		String dir = (-x) + " " + z + " " + y;
		Element dirE = doc.createElement(lookupStrings[6]);
		dirE.appendChild(doc.createTextNode(dir));
		viewRoot.appendChild(dirE);
		float x1 = Math.round(loc.x * 1000) / (float) 1000;
		float y1 = Math.round(loc.y * 1000) / (float) 1000;
		float z1 = Math.round(loc.z * 1000) / (float) 1000;

		String pos = (-x1) + " " + z1 + " " + y1;
		Element posE = doc.createElement(lookupStrings[22]);
		posE.appendChild(doc.createTextNode(pos));
		viewRoot.appendChild(posE);
		Vector32 pos2 = getView().getPosition(null);
		// The second position is written only when the canvas returns one.
		if (pos2 != null) {
			x1 = Math.round(pos2.x * 1000) / (float) 1000;
			y1 = Math.round(pos2.y * 1000) / (float) 1000;
			z1 = Math.round(pos2.z * 1000) / (float) 1000;
			pos = (-x1) + " " + z1 + " " + y1;
			posE = doc.createElement(lookupStrings[25]);
			posE.appendChild(doc.createTextNode(pos));
			viewRoot.appendChild(posE);
		}
		val = Float.toString(Math.round(getView().getRatio() * 1000) / (float) 1000);
		Element ratio = doc.createElement(lookupStrings[29]);
		ratio.appendChild(doc.createTextNode(val));
		viewRoot.appendChild(ratio);
	}

	@Override
	public boolean hasSetting(String opt) {
		// No settings bag, or a key never stored, both give false.
		if (settings == null)
			return false;
		return settings.getBoolean(opt, false);
	}

	@Override
	public List<MenuEntry> queryObjects(Object o) {
		// The bag passed to the menu expression carries this view, the current mouse point and the
		// queried object.
		PropertyBag host = new PropertyBag();
		host.put(lookupStrings[7], this);
		Point mouse = new Point();
		mouse.setLocation(this.getMousePosition());
		host.put(lookupStrings[13], mouse);
		host.put(lookupStrings[26], o);
		MenuItemFactory2 factory = appContext.getMenuFactory();
		if (factory != null) {
			ExpressionUtil m = new ExpressionUtil(lookupStrings[38], factory);
			// The expression is evaluated only when its check against the factory and bag gives a
			// result. Otherwise, or with no menu factory, the method returns null.
			if (m.check(factory, host) != null) {
				return (ArrayList) m.evaluate(host);
			}
		}
		return null;
	}

	public boolean isWalking() {
		return (movementMode == MovementMode.WALK);
	}

	public void toggleMode() {
		boolean preview = RenderStage.isActive();
		// Walking with the render stage active switches to FLY and returns. Every other path ends
		// in WALK, so walking without preview runs updateCameraMode twice, once for FLY and once
		// for WALK.
		if (isWalking()) {
			setMovementMode(MovementMode.FLY);
			if (preview)
				return;
		}
		setMovementMode(MovementMode.WALK);
	}

	public boolean isRotatable() {
		// Always false, so isRotateEnabled is also always false.
		return false;
	}

	// the view's toolbar (move, look from, projection, walk or fly), beside the canvas when the side panel is shown
	private JComponent sidePanel;

	@Override
	protected JComponent getSidePanel() {
		// Built once on first use: a vertical toolbar at the top of a BorderLayout panel.
		if (sidePanel == null) {
			sidePanel = new JPanel(new BorderLayout());
			sidePanel.add(new ViewToolbar(BoxLayout.Y_AXIS, getRegistry(), this), BorderLayout.NORTH);
		}
		return sidePanel;
	}

	/** Whether the rotate button's mode is on: {@link #isRotatable()}. */
	public boolean isRotateEnabled() {
		return isRotatable();
	}
	
	public static boolean isGlobalLocked() {
		return Settings2.walkEnabled;
	}
	
	public static void setGlobalLocked(boolean locked) {
		// Writes the flag that isCompatibleWith and buildSceneFor read. Each registry then
		// dispatches an orientation change to its views and refreshes the defaults, once per
		// registry.
		Settings2.walkEnabled = locked;
		// Update all view orientation options.
		DialogRegistry.forEach((Consumer<DialogRegistry>) dialog -> {
			dialog.dispatch(flags -> flags.handle(EventType2.EVT_TYPE_ORIENT_CHANGE), true);
			Defaults.getInstance().refresh();
		});		
	}
	
	public void updateCameraMode() {
		boolean stopped = RenderStage.isStopped();
		// Gravity is switched off and a camera-position change queued before the mode is applied.
		walker.setGravity(false);
		pendingChange = CameraChange.CHANGE_CAMERA_POSITION;
		if (isWalking()) {
			// In WALK mode, WALK is applied and then replaced by FLY when the render stage is
			// stopped.
			super.applyMovementMode(MovementMode.WALK);
			if (stopped)
				super.applyMovementMode(MovementMode.FLY);
		} else
			super.applyMovementMode(MovementMode.FLY);
		// Writing back the current speed makes the walker re-apply it under the new mode.
		walker.setSpeed((float) walker.getSpeed());
		Vector3 direction = new Vector3();
		Vector32 loc = new Vector32();
		walker.getView(direction, loc, null, null);
		// The walker position is recomputed by offsetting its location along its direction by its
		// height. The canvas view matrix is then copied in, and refreshCamera runs last so it sees
		// both.
		Vector32 center = VectorMath.offset(loc, direction, walker.getHeight());
		walker.setPosition(center.x, center.y, center.z, null);
		walker.setTransform(this.getView().getViewMatrix());
		this.refreshCamera();
	}
	
	public void setMovementMode(MovementMode movementMode) {
		// Any mode other than FLY or WALK throws before the field changes, so the previous mode is
		// kept.
		if ((movementMode != MovementMode.FLY) && (movementMode != MovementMode.WALK))
			throw new UnsupportedOperationException(lookupStrings[1]);
		this.movementMode = movementMode;
		updateCameraMode();
	}

	/**
	 * Moves the camera's y to the floor under it plus the default ratio along +Y, and writes the
	 * transform back. It returns false without touching the transform when no floor is found.
	 */
	public boolean snapToFloor() {
		BufferedCanvas3D constraint = getView();
		Matrix4 m = constraint.getTransform();
		Vector32 pos = Euler.getTranslation(m);
		Float height = findFloorHeight(pos, constraint);
		if (height == null)
			return false;
		float offset = Defaults.getDefaultRatio();
		Vector3 up = new Vector3(0, 1, 0);
		pos = new Vector32(pos.x, height, pos.z);
		Euler.setTranslation(m, (Vector3Like) VectorMath.offset(pos, up, offset));
		constraint.setTransform(m, null, true);
		return true;
	}

	public static Float findFloorHeight(@NotNull Vector32 pos, @NotNull Constraint constraint) {
		Vector3 up = new Vector3(0, -1, 0);
		// One pick straight down from the position; its hit y, when any, competes with the grid
		// sample below.
		ClickEvent contextClick = constraint.getPicker().pick(pos, up);
		Float rayFloorHeight = (contextClick != null) ? new Float(contextClick.getHit().getPoint().y) : null;
		Float sampleFloorHeight = sampleHeight(pos, up, constraint);
		// With neither result, a warning with the formatted position is logged and null returned.
		if ((sampleFloorHeight == null) && (rayFloorHeight == null)) {
			Log.logger.warn(lookupStrings[14] + CoordinateConverter.format(pos));
			return null;
		}
		Float floorHeight;
		// When both exist, the one closer to pos.y wins; ties go to the ray. Example: pos.y 5,
		// sample 1.0, ray 4.2 gives distances 4 and 0.8, so the result is 4.2.
		if (sampleFloorHeight == null)
			floorHeight = rayFloorHeight;
		else if (rayFloorHeight == null)
			floorHeight = sampleFloorHeight;
		else
			floorHeight = (Math.abs(sampleFloorHeight - pos.y) < Math.abs(rayFloorHeight
					- pos.y)) ? sampleFloorHeight : rayFloorHeight;
		Log.logger.debug(String.format(lookupStrings[44], floorHeight));
		return (floorHeight);
	}
	
	@Override
	protected void frameTarget(Vector32 target, Drawable suggestedBounds, boolean scaled) {
		boolean preview = RenderStage.isActive();
		// The superclass always gets null bounds and no scaling; scaling is handled here.
		super.frameTarget(target, null, false);
		if (scaled) {
			if (suggestedBounds == null) {
				// The difference between the target and the view direction, scaled by 1.5 and
				// added to the target, gives the point the camera backs off to, looking at the
				// target.
				Vector3 direction = VectorMath.difference(target, getView().getViewDirection());
				direction.scale(1.5D);
				Vector32 backOff = VectorMath.add(target, direction);
				getView().updatePosition(backOff, null, target, null, false, false);
				if (!preview)
					getView().moveTo(suggestedBounds.getBounds(), suggestedBounds.getCenter(), false);
			} else
				getView().moveTo(suggestedBounds.getBounds(), suggestedBounds.getCenter(), false);
		}
		// The camera always ends up facing the target, whichever branch ran.
		getView().lookAt(target, null);
	}
	
	@Nullable2
	public static Float sampleHeight(@NotNull Vector32 base, @NotNull Vector3 up, @NotNull Constraint constraint) {
		float total = 0;
		int n = 0;
		float s = 0.15f;
		// Samples a 3x3 grid with offsets -0.15, 0 and 0.15 in x and z around base, at base's
		// height, each picked along up.
		for (int i = -1; i < 2; i++) {
			for (int j = -1; j < 2; j++) {
				Vector32 loc = new Vector32(base.x + (i * s), base.y, base.z + (j * s));
				int priority = 2;
				boolean retry = false;
				ClickEvent contextClick = constraint.pickAt(new ProjectedBounds(loc, up), priority, retry, 0,
						retry);
				double weigth;
				// Only hits count toward the average, so misses do not drag it toward zero. Hits
				// at 1.0, 1.2 and 1.1 give 3.3 / 3 = 1.1.
				if ((contextClick != null) && (contextClick.getHit() != null)) {
					weigth = contextClick.getHit().getPoint().y;
					total += weigth;
					++n;
				}
			}
		}
		// Null when none of the nine picks hit.
		if (n == 0)
			return null;
		else
			return (total / n);
	}
	
	@Override
	protected boolean handleDrop(DropTargetDropEvent event) {
		Transferable tr = event.getTransferable();
		NodeWrapper transfer;
		try {
			// Any failure to extract the dropped node is logged at debug level and the drop
			// refused.
			transfer = (NodeWrapper) tr.getTransferData(NodeWrapper.FLAVOR);
		} catch (Exception e1) {
			Log.logger.debug(Log.stackTraceOf(e1));
			return false;
		}
		// Unsupported content, or no current registry, refuses the drop.
		if (!transfer.isSupported())
			return false;
		DialogRegistry registry = DialogRegistry.getCurrent();
		if (registry == null)
			return false;
		Exportable e = transfer.getExportable();
		// A measurement applies itself to this view. Any other supported export is still accepted
		// with no action.
		if (e instanceof Measurement) {
			((Measurement) e).apply(this);
		}
		return true;
	}

	static {
		// Decodes the lookup table: two encoded parts, each read in length-prefixed chunks.
		String[] strings = new String[45];
		// Runs across both parts, so the strings from the second part follow those from the first
		// in the table.
		int count = 0;
		String[] encoded = { "X\011{\177\01482`\006{m\037(\010JHQXf|\001A\0147C~\020+\017\005xbZ1\005A\0347yP8\005\\HvfZ|\023Z\030g{M(\005K\022h\032vdW5\003\\Ht{Q(\005W\034-4\004U\007xy\014X\011{\177\021,\022J\036~qH", ",M9 \032n\011\013A%1\034hI\000F\004\031A2#\017\030I;?Q~A\014C0&\020iN\013\011\013A%1\034hI\000F\021\030I;?QtE\003X2&-}D\006]$\012\030I;?QkI\013\\?\016\030I;?QjI\012_\0047\036pE\005\002G\"'\032\025!Gw2\023sO\035\0101;\012rDOJ28\020k\000\006C\010\020\030E<\036&F!5\023uDOR8;\022<I\001\010#<\032<V\006M t\014hA\033M\007\014I' \026sN\010\030I;?)uE\030\017\030I;?Q~A\014C0&\020iN\013\015\030I;?QpO\014I#=\020r\014\030I;?QlR\012^>1\010\010\003G45\013uO\001\020\030I;?QzI\012D3\033\031JI\012_\006\016K#=\011y\010\037G$=\013uO\001\006\000J=1\034h\016\030I;?QjI\012_\0047\036pE\004\002G31\004\025G89\011\030I;?QfO\000E\016\030I;?7yL\037M%\030\026rE\010\006F67\013uV\012\006\016K#=\011y\012\030I;?7yL\037M%\004\002G31\010\003G45\013uO\001\013\030I;?QtE\006O? \020\030I;?Q\177O\001\\2,\013QE\001]\015\030I;?QpO\014I#=\020r\023\030I;?PzL\016[?8\026{H\033\00686\025\010\037G$=\013uO\001\006\034\\6 \012o\006\034\\6 \012o\022)D8;\015<H\012A0<\013&\000J\006d2" };
		int[] keys = { 33, 97 };
		for (int part = 0; part < encoded.length; part++) {
			String source = encoded[part];
			int sourceLength = source.length();
			// The first chunk of each part is always six characters. Starting at -1 lets the
			// increment at the loop top land on index 0.
			int chunkLength = 6;
			int position = -1;
			while (true) {
				position++;
				char[] decrypted = source.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					// The mask cycles through seven values by position within the chunk,
					// restarting for each chunk. Each character is XORed with the part's key
					// combined with that mask.
					switch (index % 7) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 65;
						break;
					}
					decrypted[index] = (char) (decrypted[index] ^ (keys[part] ^ mask));
					index++;
				} while (index < decrypted.length);
				strings[count++] = new String(decrypted).intern();
				// After a chunk, position points at the character whose value gives the next
				// chunk's length; the increment at the loop top then steps past it.
				position += chunkLength;
				// A part ends when position reaches or passes its length.
				if (position >= sourceLength)
					break;
				chunkLength = source.charAt(position);
			}
		}
		lookupStrings = strings;

		// Ten entries in toolbar order, added once when the class loads.
		toolbarActions.add(ToolbarAction.MOVE_AROUND);
		toolbarActions.add(ToolbarAction.MOVE_LEGACY);
		toolbarActions.add(ToolbarAction.FLY_WALK);
		toolbarActions.add(ToolbarAction.HUMAN_HEIGHT);
		toolbarActions.add(ToolbarAction.PROJECTION_CAMERA);
		toolbarActions.add(ToolbarAction.RESET_VIEW);
		toolbarActions.add(ToolbarAction.SEPARATOR);
		toolbarActions.add(ToolbarAction.DISPLAY_POINT_CLOUD);
		toolbarActions.add(ToolbarAction.DISPLAY_STATIONS);
		toolbarActions.add(ToolbarAction.DISPLAY_AUTOLOAD);
	}
}
