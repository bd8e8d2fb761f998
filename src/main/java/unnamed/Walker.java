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
}
