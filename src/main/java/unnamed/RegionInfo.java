package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Vector32;

/**
 * A side of a placed part (1 the front, 2 the back) as a photo layer shows it ({@link TextureLayer}): the image of
 * its heights (pixels as {@link Projector#encodeHeight} writes them), its photo, its physical width and height, the
 * corners of its rectangle in the scene, and the divisions a side of the textured plane is drawn with.
 */
public class RegionInfo {

	/** The height image's file; null for none. */
	public String imagePath;
	/** The photo's file; null for none. */
	public String maskPath;
	/** The width the images span (scene units). */
	public double scale;
	/** The height the images span (scene units). */
	public double height;
	/** The corners of the rectangle: bottom left, bottom right, top right, top left. */
	public List<Vector32> points = new ArrayList<>();
	/** The divisions of each side of the textured plane. */
	public int size = TextureLayer.GRID_SIZE;

	public RegionInfo(String imagePath, String maskPath, double scale, double height, List<Vector32> points) {
		this.imagePath = imagePath;
		this.maskPath = maskPath;
		this.scale = scale;
		this.height = height;
		this.points = new ArrayList<>(points);
	}
}
