package unnamed;

/** How much of the panorama a view sees: its field of view across and up, and its zoom angle (radians). */
public final class TileCoord {
	public final double width;
	public final double height;
	public final double zoom;

	public TileCoord(double width, double height, double zoom) {
		this.width = width;
		this.height = height;
		this.zoom = zoom;
	}
}
