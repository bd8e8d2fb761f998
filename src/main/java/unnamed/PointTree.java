package unnamed;

import java.io.File;

/** The octree of a point-cloud cache build: a cube over the points, its nodes made as points reach them. */
public class PointTree {

	private final FileRecord2 root;

	/** The tree over the bounds (a cube); node files go to the output folder's "data" folder. */
	public PointTree(Bounds2 bounds, SizeLimiter config) {
		File dir = config.outputDir.resolve("data").toFile();
		this.root = new FileRecord2("r", new File(dir, "r.bin"), 1, bounds.getMin().x, bounds.getMin().y,
				bounds.getMin().z, bounds.size());
	}

	public FileRecord2 getRoot() {
		return root;
	}
}
