package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Background;
import org.jogamp.java3d.Behavior;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.Bounds;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Raster;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.java3d.View;
import org.jogamp.java3d.WakeupCriterion;
import org.jogamp.java3d.WakeupOnElapsedFrames;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickTool;
import org.jogamp.java3d.utils.universe.PlatformGeometry;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector4d;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

public class BufferedCanvas3D extends Canvas3D implements Constraint {
    public BufferedCanvas3D(final GraphicsConfiguration graphicsConfig) {
        super(graphicsConfig);
    }
    
    public BufferedCanvas3D(final GraphicsConfiguration graphicsConfig, final boolean offScreen) {
        super(graphicsConfig, offScreen);
    }
    
    public static void setBuffer(final int[] buffer) {
        BufferedCanvas3D.buffer = buffer;
    }

    public static int[] getBuffer() {
        return buffer;
    }
    
    static {
        if (getBuffer() == null) {
            setBuffer(new int[2]);
        }
    }

    private static int[] buffer;

	// ---- the camera of a 3D view: the canvas with its own universe, view platform and pick tool

	private Flags flags;
	private SimpleUniverse universe;
	private BranchGroup sceneRoot;
	private PickCanvas pickCanvas;
	private Lighting lighting;
	// the point the view turns around; null until one is set
	private Vector32 pivot;
	private double zoom = 1.0;
	// what the view marks over its scene
	private final ViewLayers layers = new ViewLayers(this);

	/** The headlight of the view: a light that follows the camera. */
	public static class Lighting extends DirectionalLight {
		public Lighting() {
			setCapability(Light.ALLOW_STATE_WRITE);
			setInfluencingBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
		}

		public void setEnabled(boolean enabled) {
			setEnable(enabled);
		}
	}

	/** The camera of the view: a canvas on screen with its own universe. */
	public BufferedCanvas3D(Flags flags) {
		this(SimpleUniverse.getPreferredConfiguration());
		this.flags = flags;
		// the view draws no frame before the canvas's first paint: one is asked for when it gets its size
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentResized(java.awt.event.ComponentEvent event) {
				repaint();
			}
		});
		universe = new SimpleUniverse(this);
		lighting = new Lighting();
		PlatformGeometry headlight = new PlatformGeometry();
		headlight.addChild(lighting);
		universe.getViewingPlatform().setPlatformGeometry(headlight);
		sceneRoot = new BranchGroup();
		// the picture over the view is painted anew at each frame drawn (the scene may change between frames only)
		Behavior painter = new Behavior() {
			// passive: it draws no frames of its own, it follows those drawn
			private final WakeupOnElapsedFrames everyFrame = new WakeupOnElapsedFrames(0, true);

			@Override
			public void initialize() {
				wakeupOn(everyFrame);
			}

			@Override
			public void processStimulus(Iterator<WakeupCriterion> criteria) {
				paintOverlays();
				wakeupOn(everyFrame);
			}
		};
		painter.setSchedulingBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
		sceneRoot.addChild(painter);
		sceneRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		sceneRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
		sceneRoot.setCapability(Group.ALLOW_CHILDREN_READ);
		pickCanvas = new PickCanvas(this, sceneRoot);
		pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
	}

	/** The root the view's scene hangs from. */
	public BranchGroup getSceneRoot() {
		return sceneRoot;
	}

	private View view() {
		return universe.getViewer().getView();
	}

	/** Hangs the scene in the universe: from now on the view draws it. */
	public void commit() {
		if (!sceneRoot.isLive())
			universe.addBranchGraph(sceneRoot);
	}

	/** Stops or restarts the drawing of the canvas. */
	public void setBlocked(boolean blocked) {
		if (blocked)
			stopRenderer();
		else
			startRenderer();
	}

	/** Whether the view draws frame after frame, or only when something changed. */
	public void setAnimated(boolean animated) {
		view().setMinimumFrameCycleTime(animated ? 0 : 40);
	}

	public Lighting getLighting() {
		return lighting;
	}

	public double getFieldOfView() {
		return view().getFieldOfView();
	}

	public void setFieldOfView(double fieldOfView) {
		view().setFieldOfView(fieldOfView);
	}

	/** With culling the view leaves out what its frustum does not hold; without it, draws all. */
	public void setCulling(boolean culling) {
		view().setVisibilityPolicy(culling ? View.VISIBILITY_DRAW_VISIBLE : View.VISIBILITY_DRAW_ALL);
	}

	/** The zoom: metres of the scene across the canvas in the orthographic projection. */
	public double getRatio() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		if (getProjectionType() == ProjectionType.ORTHOGRAPHIC) {
			view().setScreenScalePolicy(View.SCALE_EXPLICIT);
			view().setScreenScale(getScreen3D().getPhysicalScreenWidth() / zoom);
		}
	}

	/** Sets the camera's projection: parallel for ORTHOGRAPHIC, else perspective. */
	public void setProjection(ProjectionType projection) {
		view().setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
				: View.PERSPECTIVE_PROJECTION);
	}

	@Override
	public ProjectionType getProjectionType() {
		return (view().getProjectionPolicy() == View.PARALLEL_PROJECTION) ? ProjectionType.ORTHOGRAPHIC
				: ProjectionType.PERSPECTIVE;
	}

	/** The camera's frame: from the eye to the scene. */
	public Matrix4 getTransform() {
		Transform3D t = new Transform3D();
		universe.getViewingPlatform().getViewPlatformTransform().getTransform(t);
		Matrix4 m = new Matrix4();
		t.get(m);
		return m;
	}

	/** Puts the camera in the frame (eye to the location's frame; the scene's with null). */
	public void setTransform(Matrix4 m, Location frame, boolean repaint) {
		Matrix4 eye = new Matrix4(m);
		if (frame != null)
			eye.mul(frame.getMatrix(false), eye);
		universe.getViewingPlatform().getViewPlatformTransform().setTransform(new Transform3D(eye));
		if (repaint && flags != null)
			flags.scheduleRefresh();
	}

	/** The view matrix: from the scene to the eye. */
	public Matrix4 getViewMatrix() {
		Matrix4 m = getTransform();
		m.invert();
		return m;
	}

	@Override
	public void getViewVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
		Matrix4 m = getTransform();
		if (frame != null)
			m.mul(frame.getMatrix(true), m);
		if (direction != null)
			direction.set(-m.m02, -m.m12, -m.m22);
		if (position != null)
			position.set(m.m03, m.m13, m.m23);
		if (up != null)
			up.set(m.m01, m.m11, m.m21);
	}

	public void getCameraVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
		getViewVectors(direction, position, up, frame);
	}

	@Override
	public Vector32 getOrigin(Location frame) {
		Vector32 origin = new Vector32();
		getViewVectors(null, origin, null, frame);
		return origin;
	}

	public Vector3 getViewDirection() {
		Vector3 direction = new Vector3();
		getViewVectors(direction, null, null, null);
		return direction;
	}

	/** The point the view turns around (in the location's frame; the scene's with null); null when none is set. */
	public Vector32 getPosition(Location frame) {
		if (pivot == null || frame == null)
			return pivot;
		return frame.toLocal(pivot, false);
	}

	public void setPosition(double x, double y, double z, Location frame) {
		pivot = Location.transformPoint(x, y, z, frame);
	}

	/** Puts the eye at the point and turns it to the target (both in the location's frame), the up given or the scene's. */
	public void updatePosition(Vector32 eye, Location frame, Vector32 target, Vector3 up, boolean keepPivot, boolean repaint) {
		Vector32 from = (frame == null) ? eye : Location.transformPoint(eye.x, eye.y, eye.z, frame);
		Vector32 to = (frame == null) ? target : Location.transformPoint(target.x, target.y, target.z, frame);
		Transform3D t = new Transform3D();
		t.lookAt(from, to, (up != null && !upLocked) ? up : new Vector3d(0, 1, 0));
		t.invert();
		universe.getViewingPlatform().getViewPlatformTransform().setTransform(t);
		if (!keepPivot)
			pivot = new Vector32(to);
		if (repaint && flags != null)
			flags.scheduleRefresh();
	}

	/** Turns the camera, where it stands, to the target. */
	public void lookAt(Vector32 target, Location frame) {
		updatePosition(getOrigin(frame), frame, target, null, false, true);
	}

	/**
	 * Moves the camera back along its view direction till the bounds around the center fill the view, whole; bounds
	 * of no size (the center alone): the camera turns to the center where it stands.
	 */
	public void moveTo(Bounds bounds, Vector32 center, boolean keepDirection) {
		BoundingSphere sphere = new BoundingSphere(bounds);
		// the field of view is the width's: a view wider than high sees less up and down; the sphere's edge touches the
		// narrower half field
		double aspect = getWidth() > 0 && getHeight() > 0 ? Math.min(1, (double) getHeight() / getWidth()) : 1;
		double distance = sphere.getRadius() / Math.sin(Math.atan(Math.tan(getFieldOfView() / 2) * aspect));
		Vector3 direction = getViewDirection();
		Vector32 eye = distance > 0 ? VectorMath.offset(center, direction, -distance) : getOrigin(null);
		updatePosition(eye, null, center, null, keepDirection, true);
	}

	/** Moves the camera back till the box around the center fills the view (a box that is not set: the center alone). */
	public void moveTo(Bounds2 bounds, Vector32 center, boolean keepDirection) {
		double radius = Bounds2.isValid(bounds) ? bounds.getSize().distance(new Point3d()) / 2 : 0;
		moveTo(new BoundingSphere(new Point3d(center), radius), center, keepDirection);
	}

	@Override
	public DoublePoint project(Vector32 point) {
		Transform3D t = new Transform3D();
		getVworldToImagePlate(t);
		Point3d p = new Point3d(point);
		t.transform(p);
		if (getProjectionType() == ProjectionType.PERSPECTIVE) {
			// where the line from the eye to the point crosses the image plate (z = 0)
			Point3d eye = new Point3d();
			getCenterEyeInImagePlate(eye);
			double s = eye.z / (eye.z - p.z);
			p.set(eye.x + (p.x - eye.x) * s, eye.y + (p.y - eye.y) * s, 0);
		}
		DoublePoint pixel = new DoublePoint();
		getPixelLocationFromImagePlate(p, pixel);
		return pixel;
	}

	@Override
	public Vector32 projectPoint(int x, int y) {
		Point3d p = new Point3d();
		getPixelLocationInImagePlate(x, y, p);
		Transform3D t = new Transform3D();
		getImagePlateToVworld(t);
		t.transform(p);
		return new Vector32(p);
	}

	@Override
	public Vector3 projectDirection(int x, int y, Location frame) {
		Vector3 direction;
		if (getProjectionType() == ProjectionType.ORTHOGRAPHIC)
			direction = getViewDirection();
		else {
			Point3d eye = new Point3d();
			getCenterEyeInImagePlate(eye);
			Transform3D t = new Transform3D();
			getImagePlateToVworld(t);
			t.transform(eye);
			direction = VectorMath.difference(eye, projectPoint(x, y));
		}
		direction.normalize();
		if (frame != null)
			frame.getMatrix(true).transform(direction);
		return direction;
	}

	@Override
	public Flags getFlags() {
		return flags;
	}

	@Override
	public PickCanvas getPickCanvas() {
		return pickCanvas;
	}

	@Override
	public ViewLayers getLayers(Location frame) {
		return layers;
	}

	// ---- the camera as a point-of-view view drives it (PovPanel)

	private final List<RenderCallback> renderCallbacks = new CopyOnWriteArrayList<>();
	// the callbacks run for listeners given as plain node filters
	private final java.util.Map<NodeFilter, RenderCallback> filterCallbacks = new java.util.concurrent.ConcurrentHashMap<>();

	/** Runs the filter at each render stage, like a render callback. */
	public void addListener(NodeFilter filter) {
		RenderCallback callback = filter instanceof RenderCallback c ? c : filter::accepts;
		filterCallbacks.put(filter, callback);
		addRenderCallback(callback);
	}

	public void removeListener(NodeFilter filter) {
		RenderCallback callback = filterCallbacks.remove(filter);
		if (callback != null)
			removeRenderCallback(callback);
	}

	/** The snapshot of the canvas: {@link #captureImage()}. */
	public java.awt.image.BufferedImage getImage() {
		return captureImage();
	}

	/** A picture of what the canvas shows now, read from the screen. */
	public java.awt.image.BufferedImage captureImage() {
		try {
			return new java.awt.Robot().createScreenCapture(new java.awt.Rectangle(getLocationOnScreen(), getSize()));
		} catch (java.awt.AWTException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The root the view's scene hangs from ({@link #getSceneRoot()}), hung in the universe: what is added to it is drawn. */
	public BranchGroup getRoot() {
		commit();
		return sceneRoot;
	}

	/** The camera position: {@link #getOrigin(Location)}. */
	public Vector32 getEyePosition(Location frame) {
		return getOrigin(frame);
	}

	/** The view direction, camera position and up direction: {@link #getViewVectors}. */
	public void getView(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
		getViewVectors(direction, position, up, frame);
	}

	/** The view scale: the field of view, in radians. */
	public double getViewScale() {
		return getFieldOfView();
	}

	public void setViewScale(double viewScale) {
		setFieldOfView(viewScale);
		if (flags != null)
			flags.scheduleRefresh();
	}

	/** The field of view a Java3D view starts with (45 degrees). */
	public double getDefaultViewScale() {
		return Math.PI / 4;
	}

	public void setPosition(Vector32 position, Location frame) {
		setPosition(position.x, position.y, position.z, frame);
	}

	/** Turns the camera, where it stands, to the target; with repaint the view is drawn again. */
	public void lookAt(Vector32 target, Location frame, boolean repaint) {
		updatePosition(getOrigin(frame), frame, target, null, false, repaint);
	}

	/** Puts the eye at the point and turns it to the target: {@link #updatePosition}. */
	public void moveCamera(Vector32 eye, Location frame, Vector32 target, Vector3 up, boolean keepPivot, boolean repaint) {
		updatePosition(eye, frame, target, up, keepPivot, repaint);
	}

	/** Puts the camera back at the scene's origin, looking down -z. */
	public void resetCamera() {
		Matrix4 start = new Matrix4();
		start.setIdentity();
		if (flags != null && flags.getViewMode() == ViewMode.TOP_VIEW) {
			// a view from above (the site map) starts high over the scene's origin, looking down (the scene's up is
			// y), north (-z) up: columns right, screen up, back
			start.setColumn(1, 0, 0, -1, 0);
			start.setColumn(2, 0, 1, 0, 0);
			start.m13 = TOP_VIEW_HEIGHT;
		}
		setTransform(start, null, true);
		pivot = null;
	}

	// the height of a view from above at its start, in metres
	private static final double TOP_VIEW_HEIGHT = 150;

	/** With the default controls off, the canvas takes no keys (the view's own controls drive it). */
	public void setDefaultControls(boolean enabled) {
		setFocusable(enabled);
	}

	// what the view looks at (a point-of-view view's picture); null for none
	private PickPath viewer;

	/** What the view looks at: {@link #getViewer()}. */
	public PickPath getPickPath() {
		return viewer;
	}

	/** Puts the camera back where the view starts: {@link #resetCamera()}. */
	public void reset() {
		resetCamera();
	}

	public PickPath getViewer() {
		return viewer;
	}

	public void setViewer(PickPath viewer) {
		this.viewer = viewer;
	}

	/** Draws the view again (the bounds: the part that changed; all with null). */
	public void repaintView(Bounds changed) {
		view().repaint();
		if (flags != null)
			flags.scheduleRefresh();
	}

	/** The scene point the canvas pixel shows on the image plate, in the location's frame (the scene's with null). */
	public Vector32 unproject(int x, int y, Location frame) {
		Vector32 p = projectPoint(x, y);
		return (frame == null) ? p : frame.toLocal(p, false);
	}

	/** How picks on the canvas test the shapes (a PickTool mode). */
	public int getPickMode() {
		return pickCanvas.getMode();
	}

	// the colour the view is drawn on; made at the first call of setStyle
	private Background background;

	/** Draws the view on the colour as background. */
	public void setStyle(Color color) {
		if (background == null) {
			background = new Background();
			background.setCapability(Background.ALLOW_COLOR_WRITE);
			background.setApplicationBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
			BranchGroup holder = new BranchGroup();
			holder.addChild(background);
			sceneRoot.addChild(holder);
		}
		background.setColor(new Color3f(color.getRGBColorComponents(null)));
	}

	/** Whether the canvas runs its render callbacks (the view's updates around each frame). */
	public static class Updates {
		private volatile boolean enabled = true;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}

	private final Updates updates = new Updates();
	// the camera only turns where it stands (the walker does not move it); the up direction stays the scene's
	private boolean centerLocked;
	private boolean upLocked;
	// how the view projects its scene: a panorama all around the camera, with or without the perspective of a flat picture
	private boolean panoramic;
	private boolean perspectiveEnabled = true;
	private boolean gridVisible = true;

	// how far the view sees with clipping on (its picture's surroundings, past the panorama's sphere) and off
	private static final double CLIP_DISTANCE = 2 * GridScene.RADIUS;
	private static final double FAR_DISTANCE = PickService.MAX_DISTANCE;

	public Updates getUpdateSettings() {
		return updates;
	}

	/** What moves the camera at the user's keys: the view's walker; null before the view made it. */
	public Walker getNavigator() {
		return (flags == null) ? null : flags.walker;
	}

	/** Sets how far the view sees: near with the view's clipping on, far without. */
	public void updateClipping() {
		boolean clip = flags == null || flags.isClipEnabled();
		view().setBackClipDistance(clip ? CLIP_DISTANCE : FAR_DISTANCE);
		if (flags != null)
			flags.scheduleRefresh();
	}

	public boolean isCenterLocked() {
		return centerLocked;
	}

	public void setCenterLocked(boolean centerLocked) {
		this.centerLocked = centerLocked;
	}

	public boolean isUpLocked() {
		return upLocked;
	}

	public void setUpLocked(boolean upLocked) {
		this.upLocked = upLocked;
	}

	public boolean isPanoramic() {
		return panoramic;
	}

	public void setPanoramic(boolean panoramic) {
		this.panoramic = panoramic;
	}

	public boolean isPerspectiveEnabled() {
		return perspectiveEnabled;
	}

	public void setPerspectiveEnabled(boolean perspectiveEnabled) {
		this.perspectiveEnabled = perspectiveEnabled;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
		if (flags != null)
			flags.scheduleRefresh();
	}

	public void removeRenderCallback(RenderCallback callback) {
		renderCallbacks.remove(callback);
	}

	public void addRenderCallback(RenderCallback callback) {
		renderCallbacks.add(callback);
	}

	@Override
	public void preRender() {
		runCallbacks(RenderStage.PRE_RENDER);
	}

	@Override
	public void postRender() {
		runCallbacks(RenderStage.POST_RENDER);
	}

	// ---- the project's items the view draws (AppRegistry.addItem shows each new one in every view)

	// the items drawn, each with the group its scene node hangs from the root by, and what makes it again at a change
	private final Map<Attachment, BranchGroup> items = new ConcurrentHashMap<>();
	private final Map<Attachment, Consumer<ChangeType>> itemListeners = new ConcurrentHashMap<>();
	private boolean building;

	/**
	 * Draws the item (anew, as it is now, at each of its changes): its scene node hangs from the root under a group
	 * whose user data is the item, so picks find it; its marks are painted over the view.
	 */
	public void showItem(Attachment item) {
		if (building)
			return;
		building = true;
		BranchGroup group = SceneNodes.createBranchGroup(null, true);
		group.setUserData(item);
		try {
			if (!isDrawn(item)) {
				// hidden in this kind of view: nothing hangs under its group
			} else if (item instanceof SceneObject object) {
				// the node is in the item's coordinates: placed by the item's matrix
				BranchGroup node = object.buildBranchGroup(this);
				TransformGroup placed = new TransformGroup(new Transform3D(object.getSceneMatrix()));
				if (node != null)
					placed.addChild(node);
				group.addChild(placed);
			} else if (item instanceof Document3 element) {
				element.render3D(group, this, null);
				element.addToScene(group, this, (SceneCapabilities) null);
			} else if (item instanceof Element2 element) {
				element.addToScene(group, this, (SceneOptions) null);
			} else if (item.getMesh() != null && item.isVisible()) {
				// a model's faces, placed by its matrix (a track or the Parameters window moves it)
				TransformGroup placed = new TransformGroup(new Transform3D(item.getMatrix()));
				placed.addChild(meshShape(item));
				group.addChild(placed);
			}
		} finally {
			building = false;
		}
		BranchGroup old = items.put(item, group);
		if (old != null)
			old.detach();
		itemListeners.computeIfAbsent(item, i -> {
			Consumer<ChangeType> listener = change -> {
				if (items.containsKey(i))
					showItem(i);
			};
			i.addChangeListener(listener);
			return listener;
		});
		sceneRoot.addChild(group);
		if (flags != null)
			flags.scheduleRefresh();
	}

	// a model's faces, in the colour and transparency it is drawn with (the planner's status colours); picks go through
	private static Shape3D meshShape(Attachment model) {
		TriangleArray triangles = new TriangleArray(model.getMesh().length / 3, GeometryArray.COORDINATES);
		triangles.setCoordinates(0, model.getMesh());
		java.awt.Color color = model.getAppearance();
		Appearance look = new Appearance();
		look.setColoringAttributes(new ColoringAttributes(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f, ColoringAttributes.SHADE_FLAT));
		if (color.getAlpha() < 255)
			look.setTransparencyAttributes(
					new TransparencyAttributes(TransparencyAttributes.NICEST, 1 - color.getAlpha() / 255f));
		look.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0));
		Shape3D shape = new Shape3D(triangles, look);
		shape.setPickable(false);
		return shape;
	}

	/** Draws the items of the drawable again (e.g. shown or hidden in a kind of view). */
	public void redraw(Drawable drawable) {
		for (Attachment item : items.keySet())
			if (item.getDrawable() == drawable)
				showItem(item);
	}

	/**
	 * Whether the item is shown in views of this kind (its drawable's flag: in 3D, in the map, else the points of
	 * view) and by this view (not hidden by the models it isolates).
	 */
	public boolean isDrawn(Attachment item) {
		ViewMode mode = flags == null ? ViewMode.POV : flags.getViewMode();
		return (flags == null || flags.shows(item)) && item.getDrawable().getFlag(mode == ViewMode.VIEW3D ? DrawState.DRAWN_IN_3D
				: mode == ViewMode.TOP_VIEW ? DrawState.DRAWN_IN_MAP : DrawState.DRAWN);
	}

	/** Draws the item no more. */
	public void hideItem(Attachment item) {
		BranchGroup group = items.remove(item);
		Consumer<ChangeType> listener = itemListeners.remove(item);
		if (listener != null)
			item.removeChangeListener(listener);
		if (group != null)
			group.detach();
		if (flags != null)
			flags.scheduleRefresh();
	}

	/** The group the item's scene node hangs from the root by; null for an item the view does not draw. */
	public BranchGroup getItemNode(Attachment item) {
		return items.get(item);
	}

	/** The items the view draws. */
	public Set<Attachment> getItems() {
		return items.keySet();
	}

	// paints over the frame: the overlays of the tools at work, the overlay layers' labels, the items' marks and the
	// measures of the selected item
	private void paintOverlays() {
		if (flags == null)
			return;
		// painted on a picture that a raster before the eye shows (the canvas's own 2D drawing leaves the panorama's
		// shaders unbound)
		int width = Math.max(1, getWidth()), height = Math.max(1, getHeight());
		if (overlay == null || overlay.getWidth() != width || overlay.getHeight() != height)
			makeOverlay(width, height);
		// at the view's top left corner, between its near and far clip planes
		Transform3D unproject = new Transform3D();
		getInverseVworldProjection(unproject, new Transform3D());
		Vector4d corner = new Vector4d(-1 + 1.0 / width, 1 - 1.0 / height, 0, 1);
		unproject.transform(corner);
		Point3f at = new Point3f((float) (corner.x / corner.w), (float) (corner.y / corner.w), (float) (corner.z / corner.w));
		Point3f was = new Point3f();
		overlayRaster.getPosition(was);
		if (!at.equals(was))
			overlayRaster.setPosition(at);
		Graphics2D g = overlay.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, width, height);
		g.setComposite(AlphaComposite.SrcOver);
		boolean again = Overlay.paintAll(g, flags);
		DialogRegistry.overlayManager().paint(g);
		for (Attachment item : items.keySet()) {
			if (!isDrawn(item))
				continue;
			if (item instanceof SceneObject object)
				object.paint(this, g);
			else if (item instanceof Document3 element)
				element.paintOverlay(this, g);
		}
		if (AppRegistry.getSelectedItem() instanceof SceneObject selected && items.containsKey(selected)) {
			// clear of the navigation bar laid over the view's left side
			int y = 16;
			for (Map.Entry<OptionKey, String> label : selected.getAttributeLabels().entrySet()) {
				Object value = selected.getAttributeValue(label.getKey());
				if (value instanceof Measure<?> measure) {
					g.setColor(Color.WHITE);
					g.drawString(label.getValue() + ": " + measure.format(3), 48, y);
					y += 16;
				}
			}
		}
		g.dispose();
		// a picture set anew draws another frame: only a changed one is
		int[] pixels = ((DataBufferInt) overlay.getRaster().getDataBuffer()).getData();
		if (!Arrays.equals(pixels, shownPixels)) {
			shownPixels = pixels.clone();
			overlayImage.set(overlay);
		}
		if (again)
			view().repaint();
	}

	// the picture the overlays are painted on, drawn over the view by the raster
	private BufferedImage overlay;
	private ImageComponent2D overlayImage;
	private Raster overlayRaster;
	private BranchGroup overlayGroup;
	private int[] shownPixels;

	// the picture of the size given and the raster showing it, in place of those before
	private void makeOverlay(int width, int height) {
		overlay = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		overlayImage = new ImageComponent2D(ImageComponent.FORMAT_RGBA, overlay);
		overlayImage.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);
		overlayRaster = new Raster(new Point3f(), Raster.RASTER_COLOR, 0, 0, width, height, overlayImage, null);
		overlayRaster.setCapability(Raster.ALLOW_POSITION_WRITE);
		overlayRaster.setCapability(Raster.ALLOW_POSITION_READ);
		// drawn with the opaque shapes, its clear pixels left out, whatever lies before it: what is drawn later lies
		// behind it
		RenderingAttributes always = new RenderingAttributes();
		always.setDepthTestFunction(RenderingAttributes.ALWAYS);
		always.setAlphaTestFunction(RenderingAttributes.GREATER);
		always.setAlphaTestValue(0f);
		Appearance onTop = new Appearance();
		onTop.setRenderingAttributes(always);
		Shape3D shape = new Shape3D(overlayRaster, onTop);
		// never culled, wherever the camera goes
		shape.setBoundsAutoCompute(false);
		shape.setBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
		BranchGroup group = SceneNodes.createBranchGroup(Handle.NO_PICK, false);
		group.addChild(shape);
		if (overlayGroup != null)
			overlayGroup.detach();
		overlayGroup = group;
		sceneRoot.addChild(group);
	}

	// a callback that asks for it gets another frame drawn
	private void runCallbacks(RenderStage stage) {
		if (!updates.isEnabled())
			return;
		boolean again = false;
		for (RenderCallback callback : renderCallbacks)
			again |= callback.accepts(stage);
		if (again)
			view().repaint();
	}

	// the state of the canvas's point renderer, shown by its debug sheet (PerfOptions); made at the first call
	private PerfView perfView;

	public synchronized PerfView getPerfView() {
		if (perfView == null) {
			perfView = new PerfView(this);
		}
		return perfView;
	}
}
