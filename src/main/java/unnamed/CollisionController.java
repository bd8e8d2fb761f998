package unnamed;

/**
 * The collision detection of the walk views: the radius of the viewer's body, the distance kept to
 * the surfaces and the step height climbed over, in metres.
 */
public class CollisionController {

	// the collision sliders of the settings start at 30 cm and 30 mm
	private static final float DEFAULT_RADIUS = 0.3f;
	private static final float DEFAULT_DISTANCE = 0.03f;

	private static final CollisionController instance = new CollisionController();

	private float radius = DEFAULT_RADIUS;
	private float distance = DEFAULT_DISTANCE;
	private Float step;
	private boolean active = true;

	public static CollisionController getInstance() {
		return instance;
	}

	public void setRadius(float radius, boolean refresh) {
		this.radius = radius;
		if (refresh) {
			refreshViews();
		}
	}

	/** Sets the distance kept to the surfaces; a null step keeps the step height. */
	public void setDistance(Float distance, Float step, boolean refresh) {
		if (distance != null) {
			this.distance = distance;
		}
		if (step != null) {
			this.step = step;
		}
		if (refresh) {
			refreshViews();
		}
	}

	/** Back to the default radius and distance. */
	public void reset() {
		radius = DEFAULT_RADIUS;
		distance = DEFAULT_DISTANCE;
		step = null;
		refreshViews();
	}

	public void setActive(boolean active) {
		this.active = active;
		refreshViews();
	}

	private static void refreshViews() {
		DialogRegistry registry = DialogRegistry.getInstance();
		if (registry != null) {
			registry.refresh();
		}
	}
}
