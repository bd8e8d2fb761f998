package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geom.Vector32;

/** Meshes of unit shapes, for the export of shaped items (scaled and placed by the mesh's matrix). */
public final class ShapeFactory {

	private ShapeFactory() {
	}

	/**
	 * The unit sphere as an icosahedron whose triangles are split in four the given number of times, the new
	 * corners pushed out onto the sphere.
	 */
	public static Report create(int levels) {
		double t = (1.0 + Math.sqrt(5.0)) / 2.0;
		List<Vector32> v = new ArrayList<>();
		double[][] corners = { { -1, t, 0 }, { 1, t, 0 }, { -1, -t, 0 }, { 1, -t, 0 }, { 0, -1, t }, { 0, 1, t }, { 0, -1, -t },
				{ 0, 1, -t }, { t, 0, -1 }, { t, 0, 1 }, { -t, 0, -1 }, { -t, 0, 1 } };
		for (double[] c : corners)
			v.add(unit(c[0], c[1], c[2]));
		int[][] faces = { { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 }, { 0, 10, 11 }, { 1, 5, 9 }, { 5, 11, 4 },
				{ 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 }, { 3, 9, 4 }, { 3, 4, 2 }, { 3, 2, 6 }, { 3, 6, 8 }, { 3, 8, 9 },
				{ 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 }, { 8, 6, 7 }, { 9, 8, 1 } };
		List<int[]> triangles = new ArrayList<>(List.of(faces));
		for (int level = 0; level < levels; level++) {
			Map<Long, Integer> middles = new HashMap<>();
			List<int[]> finer = new ArrayList<>();
			for (int[] f : triangles) {
				int a = middle(f[0], f[1], v, middles), b = middle(f[1], f[2], v, middles), c = middle(f[2], f[0], v, middles);
				finer.add(new int[] { f[0], a, c });
				finer.add(new int[] { f[1], b, a });
				finer.add(new int[] { f[2], c, b });
				finer.add(new int[] { a, b, c });
			}
			triangles = finer;
		}
		Report mesh = new Report(null);
		mesh.vertices = v.toArray(new Vector32[0]);
		FaceGroup group = new FaceGroup("");
		for (int[] f : triangles) {
			FaceIndices face = new FaceIndices();
			for (int i : f)
				face.addVertex(i);
			group.addFace(face);
		}
		mesh.groups = new ArrayList<>(List.of(group));
		mesh.finish();
		return mesh;
	}

	private static int middle(int a, int b, List<Vector32> v, Map<Long, Integer> middles) {
		long key = Math.min(a, b) * 1_000_000L + Math.max(a, b);
		Integer known = middles.get(key);
		if (known != null)
			return known;
		Vector32 p = v.get(a), q = v.get(b);
		v.add(unit(p.x + q.x, p.y + q.y, p.z + q.z));
		middles.put(key, v.size() - 1);
		return v.size() - 1;
	}

	private static Vector32 unit(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		return new Vector32(x / length, y / length, z / length);
	}
}
