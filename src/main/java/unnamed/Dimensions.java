package unnamed;

/** A width and height pair (ImageContainer keeps its progress range in it: start and end percent). */
public class Dimensions {
	private final float width;
	private final float height;

	public Dimensions(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
