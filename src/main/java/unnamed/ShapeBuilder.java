package unnamed;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;

import geom.Point3f;

/** Builds the textured planes of the photo layers ({@link TextureLayer}). */
public final class ShapeBuilder {

	private ShapeBuilder() {
	}

	/**
	 * The quadrilateral of the four corners (bottom left, bottom right, top right, top left) as a grid of
	 * divisions by divisions quads, the whole texture laid over it (mirrored left to right with mirror), drawn
	 * with the appearance; pickable down to its triangles.
	 */
	public static Shape3D build(List<Point3f> corners, int divisions, Appearance appearance, boolean mirror) {
		int n = Math.max(1, divisions);
		QuadArray quads = new QuadArray(4 * n * n, GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
		int v = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				int[][] cell = { { i, j }, { i + 1, j }, { i + 1, j + 1 }, { i, j + 1 } };
				for (int[] c : cell) {
					float s = (float) c[0] / n;
					float t = (float) c[1] / n;
					quads.setCoordinate(v, lerp(corners, s, t));
					quads.setTextureCoordinate(0, v, new float[] { mirror ? 1f - s : s, t });
					v++;
				}
			}
		}
		Shape3D shape = new Shape3D(quads, appearance);
		shape.setPickable(true);
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		quads.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		quads.setCapability(GeometryArray.ALLOW_FORMAT_READ);
		quads.setCapability(GeometryArray.ALLOW_COUNT_READ);
		return shape;
	}

	// the point (s, t) of the quadrilateral, s along its bottom edge, t up its left edge
	private static Point3f lerp(List<Point3f> c, float s, float t) {
		Point3f p = new Point3f();
		p.x = (1 - s) * (1 - t) * c.get(0).x + s * (1 - t) * c.get(1).x + s * t * c.get(2).x + (1 - s) * t * c.get(3).x;
		p.y = (1 - s) * (1 - t) * c.get(0).y + s * (1 - t) * c.get(1).y + s * t * c.get(2).y + (1 - s) * t * c.get(3).y;
		p.z = (1 - s) * (1 - t) * c.get(0).z + s * (1 - t) * c.get(1).z + s * t * c.get(2).z + (1 - s) * t * c.get(3).z;
		return p;
	}
}
