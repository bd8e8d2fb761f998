package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.jogamp.java3d.Transform3D;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

/** Moves the camera of a walk view: flying freely or walking at eye height with gravity; the arrow keys drive it. */
public class Walker extends KeyAdapter {

	// eye height above the floor, in metres
	public static final double EYE_HEIGHT = 1.7;

	private final BufferedCanvas3D camera;
	private final Matrix4 viewMatrix = new Matrix4();
	private double speed = 1.0;
	private double height = EYE_HEIGHT;
	private boolean gravity;
	private boolean running;
	private boolean enabled = true;

	public Walker(BufferedCanvas3D camera) {
		this.camera = camera;
		viewMatrix.setIdentity();
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/** Whether the walker keeps moving the camera by itself when the view computes on the platform named. */
	public boolean supports(String platform) {
		return running && platform != null;
	}

	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public double getHeight() {
		return height;
	}

	// the scene of the picture the camera stands in; null when it walks freely
	private Scene3 scene;

	/** The walker stands in the scene's picture: a locked scene keeps the camera still. */
	public void setScene(Scene3 scene) {
		this.scene = scene;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// whether the walker is paused
	private boolean paused;
	private final KeyHandler keyHandler = event -> {
		if (paused || !enabled)
			return false;
		keyPressed(event);
		return event.isConsumed() || isNavigationKey(event.getKeyCode());
	};

	/** Takes how the walker is driven; nothing reads it, so it is not kept. */
	public void setMode(ControllerMode mode) {
	}

	// ---- the walker as the camera controller of the object-check editor's views (MainFrame)

	/** Drives the camera the way given: {@link MovementMode#ESON} follows the selection, the others walk or fly. */
	public void setPreset(MovementMode movement) {
		if (movement == MovementMode.ESON)
			setMode(ControllerMode.ESON);
		else
			setGravity(movement == MovementMode.WALK);
	}

	/** Sets the camera's projection. */
	public void setProjection(ProjectionType projection) {
		camera.setProjection(projection);
	}

	/** Takes whether the camera turns round the target by itself; nothing reads it, so it is not kept. */
	public void setAutoRotate(boolean autoRotate) {
	}

	/** {@link #getState()}. */
	public KeyHandler getHandler() {
		return getState();
	}

	/** {@link #setEnabled}. */
	public void setEnabledState(boolean enabled) {
		setEnabled(enabled);
	}

	/**
	 * Moves the camera to the item: back along the view direction (kept with keep) till the item's bounds fill
	 * the view, round the center given (the item's middle for null); nothing for an item without bounds. LOOKAT
	 * looks at the item; NOP moves without turning.
	 */
	public void moveTo(Attachment item, Vector32 center, boolean keep, CameraMode mode) {
		if (item == null || !Bounds2.isValid(item.getBounds()))
			return;
		Bounds2 b = item.getBounds();
		org.jogamp.java3d.BoundingBox box = new org.jogamp.java3d.BoundingBox(
				new org.jogamp.vecmath.Point3d(b.getMin().x, b.getMin().y, b.getMin().z),
				new org.jogamp.vecmath.Point3d(b.getMax().x, b.getMax().y, b.getMax().z));
		camera.moveTo(box, center != null ? center : b.getMidpoint(), keep || mode != CameraMode.LOOKAT);
	}

	/** A paused walker takes no keys. */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Takes whether the view's selection is being dragged; nothing reads it, so it is not kept. */
	public void setDragging(boolean dragging) {
	}

	/** The walker as a taker of the application's key events (registered with the environment): it moves the camera with the arrow keys unless paused. */
	public KeyHandler getState() {
		return keyHandler;
	}

	private static boolean isNavigationKey(int code) {
		return code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT;
	}

	/** Fills the view direction, the eye position and the up direction of the walker's view matrix. */
	public void getView(Vector3 direction, Vector32 location, Vector3 up, Location frame) {
		Matrix4 eye = new Matrix4(viewMatrix);
		eye.invert();
		if (direction != null)
			direction.set(-eye.m02, -eye.m12, -eye.m22);
		if (location != null) {
			location.set(eye.m03, eye.m13, eye.m23);
			if (frame != null)
				frame.toLocal(location, true);
		}
		if (up != null)
			up.set(eye.m01, eye.m11, eye.m21);
	}

	/** Puts the walker's eye at the point (in the location's frame; the scene's with null), keeping its direction. */
	public void setPosition(double x, double y, double z, Location frame) {
		Vector32 eye = Location.transformPoint(x, y, z, frame);
		Matrix4 inverse = new Matrix4(viewMatrix);
		inverse.invert();
		inverse.setTranslation(eye.getVector());
		viewMatrix.invert(inverse);
	}

	public Matrix4 getViewMatrix() {
		return new Matrix4(viewMatrix);
	}

	/** Takes the camera's view matrix (scene to eye) as the walker's. */
	public void setTransform(Matrix4 viewMatrix) {
		this.viewMatrix.set(viewMatrix);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (!enabled || (scene != null && scene.isLocked()))
			return;
		// a camera locked at its center only turns
		if (camera.isCenterLocked() && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN))
			return;
		Vector3 direction = new Vector3();
		Vector32 location = new Vector32();
		Vector3 up = new Vector3();
		setTransform(camera.getViewMatrix());
		getView(direction, location, up, null);
		if (gravity) {
			// walking keeps the eye level
			direction.y = 0;
			if (direction.lengthSquared() == 0)
				return;
			direction.normalize();
		}
		double step = speed * 0.1;
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			location.scaleAdd(step, direction, location);
			break;
		case KeyEvent.VK_DOWN:
			location.scaleAdd(-step, direction, location);
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
			Transform3D turn = new Transform3D();
			turn.rotY(e.getKeyCode() == KeyEvent.VK_LEFT ? 0.05 : -0.05);
			turn.transform(direction);
			break;
		default:
			return;
		}
		Vector32 target = new Vector32(location);
		target.add(direction);
		camera.updatePosition(location, null, target, null, true, true);
	}

	// ---- the walker as the navigator of its view: the camera's turn, centre and scale, kept and put back

	/** The camera's turn (its frame without the eye position). */
	public Transform3D getRotation() {
		Matrix4 m = camera.getTransform();
		m.setTranslation(new org.jogamp.vecmath.Vector3d());
		return new Transform3D(m);
	}

	/** Turns the camera, where it stands, as the matrix's rotation (in the location's frame; the scene's with null). */
	public void setRotation(Matrix4 rotation, Location frame, boolean repaint) {
		Matrix4 m = new Matrix4(rotation);
		m.setTranslation(camera.getOrigin(frame).getVector());
		camera.setTransform(m, frame, repaint);
	}

	/** The point the view turns around; the eye position when none is set (in the scene's coordinates). */
	public Vector32 getCenter(SceneNode node) {
		Vector32 pivot = camera.getPosition(null);
		return pivot != null ? new Vector32(pivot) : camera.getOrigin(null);
	}

	public void setCenter(Vector32 center, Location frame) {
		camera.setPosition(center, frame);
	}

	/** The zoom: metres of the scene across the canvas. */
	public double getScale() {
		return camera.getRatio();
	}

	public void setScale(float scale) {
		camera.setZoom(scale);
	}

	/** Runs the action once the camera took its new place: at once, or later on the event thread. */
	public void invokeAfterUpdate(boolean later, Runnable action) {
		if (later)
			javax.swing.SwingUtilities.invokeLater(action);
		else
			action.run();
	}

	/** The arrow keys drive the camera again. */
	public void attachListeners() {
		camera.removeKeyListener(this);
		camera.addKeyListener(this);
		enabled = true;
	}

	/** The arrow keys no longer drive the camera. */
	public void detachListeners() {
		camera.removeKeyListener(this);
		enabled = false;
	}
}
