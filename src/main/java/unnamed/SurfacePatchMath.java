package unnamed;

import java.util.List;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/** The plane of a face's outline: its normal, its centre, its corners in the other order. */
public final class SurfacePatchMath {

	private SurfacePatchMath() {
	}

	/** The unit normal of the outline (Newell): the side its corners run counter-clockwise seen from. */
	public static Vector3 computeNormal(List<Point3f> outline) {
		Vector3 n = PolygonFitter.fitNormal(outline);
		return n != null ? n : new Vector3(0, 0, 1);
	}

	/** The centre of the outline's corners, in the outline's plane. */
	public static Vector32 computeOrigin(List<Point3f> outline, Vector3 normal) {
		double x = 0, y = 0, z = 0;
		for (Point3f p : outline) {
			x += p.x;
			y += p.y;
			z += p.z;
		}
		int n = Math.max(1, outline.size());
		return new Vector32(x / n, y / n, z / n);
	}

	/** The outline run the other way round, from the corner start. */
	public static List<Point3f> reorder(List<Point3f> outline, int start) {
		return PolygonFitter.reverse(outline, start);
	}
}
