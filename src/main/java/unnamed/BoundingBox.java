package unnamed;

/** The box a scene item's points lie in (the name the curve items give {@link Bounds2}). */
public class BoundingBox extends Bounds2 {

	public BoundingBox() {
	}

	public BoundingBox(Bounds2 other) {
		super(other);
	}

	/** Grows the box to hold the other box. */
	public void include(Bounds2 other) {
		add(other);
	}
}
