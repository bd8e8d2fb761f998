package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One polygon of a mesh: the indices of its corners in the mesh's vertex array, in order. */
public class FaceIndices {

	private final List<Integer> vertices = new ArrayList<>();

	public void addVertex(int index) {
		vertices.add(index);
	}

	public List<Integer> getVertices() {
		return vertices;
	}

	public int size() {
		return vertices.size();
	}
}
