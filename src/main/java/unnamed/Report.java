package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Matrix4;
import geom.Vector32;

import org.jogamp.vecmath.TexCoord2f;

/**
 * A mesh built from an item for export: vertices in the item's coordinates, optional texture
 * coordinates, polygons in named groups, and the transform that places the mesh in the scene.
 * {@link #finish()} splits the polygons into the triangles that exports write.
 */
public class Report {

	private final String name;
	public Vector32[] vertices;
	public TexCoord2f[] texCoords;
	public List<FaceGroup> groups;
	/** What a report lists besides its mesh. */
	public List<Entry> entries;
	/** Triangles as three vertex indices each, filled by addFaceEntry and finish. */
	public final List<int[]> triangles = new ArrayList<>();
	/** The name of each face entry added. */
	public final List<String> faceNames = new ArrayList<>();
	private Matrix4 matrix;
	private boolean finished;

	public Report(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Matrix4 getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
	}

	/**
	 * Adds a polygon as its own named face: split into a triangle fan, named after the document and
	 * the suffix. Returns the count of triangles written so far.
	 */
	public int addFaceEntry(FaceIndices face, Object snapSettings, String documentName, String suffix, int count,
			List<?> entries, boolean split, double creaseAngle, double scale, int rounding, boolean flip, Object material) {
		faceNames.add(documentName + suffix);
		return count + triangulate(face, flip);
	}

	/** Splits the polygons not yet written into triangles. */
	public void finish() {
		if (finished)
			return;
		finished = true;
		if (!triangles.isEmpty() || groups == null)
			return;
		for (FaceGroup group : groups)
			for (FaceIndices face : group.faces)
				triangulate(face, false);
	}

	private int triangulate(FaceIndices face, boolean flip) {
		List<Integer> v = face.getVertices();
		int added = 0;
		for (int i = 1; i + 1 < v.size(); i++) {
			triangles.add(flip ? new int[] { v.get(0), v.get(i + 1), v.get(i) } : new int[] { v.get(0), v.get(i), v.get(i + 1) });
			added++;
		}
		return added;
	}

	/** The vertex in the scene: carried by the mesh's transform. */
	public Vector32 getWorldVertex(int index) {
		Vector32 p = new Vector32(vertices[index]);
		if (matrix != null)
			matrix.transform(p);
		return p;
	}
}
