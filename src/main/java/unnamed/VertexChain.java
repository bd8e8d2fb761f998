package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Point3f;
import geom.Vector3;
import geom.Vector3f;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

/**
 * The faces of a polygon extruded along its normal, as Java 3D triangles: face 0 the base, faces 1..n the
 * sides (side i on the edge between corners n-i and n-i-1), face n+1 the top.
 */
public final class VertexChain {

	private VertexChain() {
	}

	/** One geometry per face listed (all faces for null). */
	public static List<Geometry> createGeometries(List<Point3f> base, List<Segment> chains, float height, List<Integer> faces) {
		List<Geometry> result = new ArrayList<>();
		if (base == null || base.size() < 3)
			return result;
		Vector3 fitted = PolygonFitter.fitNormal(base);
		if (fitted == null)
			return result;
		Vector3f n = new Vector3f(fitted);
		int size = base.size();
		List<Point3f> top = new ArrayList<>();
		for (Point3f p : base)
			top.add(VectorMath.offsetPoint(p, n, height));
		for (int face = 0; face <= size + 1; face++) {
			if (faces != null && !faces.contains(face))
				continue;
			List<Point3f> polygon = new ArrayList<>();
			if (face == 0) {
				for (int i = size - 1; i >= 0; i--)
					polygon.add(base.get(i));
			} else if (face == size + 1) {
				polygon.addAll(top);
			} else {
				int a = size - face, c = (a - 1 + size) % size;
				polygon.add(base.get(c));
				polygon.add(base.get(a));
				polygon.add(top.get(a));
				polygon.add(top.get(c));
			}
			result.add(triangles(polygon));
		}
		return result;
	}

	/** Puts the geometries in the shape, in place of those it had. */
	public static void writeGeometry(Shape3D shape, List<Geometry> geometries) {
		shape.removeAllGeometries();
		for (Geometry g : geometries)
			shape.addGeometry(g);
	}

	// a fan of triangles with the polygon's normal
	private static GeometryArray triangles(List<Point3f> polygon) {
		Vector3 normal = PolygonFitter.fitNormal(polygon);
		Vector3f n = normal == null ? new Vector3f(0f, 0f, 1f) : new Vector3f(normal);
		int count = 3 * (polygon.size() - 2);
		TriangleArray array = new TriangleArray(count, GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int k = 0;
		for (int i = 1; i + 1 < polygon.size(); i++) {
			for (Point3f p : new Point3f[] { polygon.get(0), polygon.get(i), polygon.get(i + 1) }) {
				array.setCoordinate(k, p);
				array.setNormal(k, n);
				k++;
			}
		}
		array.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		array.setCapability(GeometryArray.ALLOW_COUNT_READ);
		return array;
	}
}
