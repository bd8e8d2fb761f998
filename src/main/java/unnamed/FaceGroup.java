package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named set of polygons of a mesh. */
public class FaceGroup {

	private final String name;
	public final List<FaceIndices> faces = new ArrayList<>();

	public FaceGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addFace(FaceIndices face) {
		faces.add(face);
	}
}
