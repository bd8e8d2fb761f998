package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * A node of the point tree and the file its points are written to: its name ("r", then one digit an octant a level),
 * its file on disk, its numeric key (a leading 1, then three bits an octant) and its cube.
 */
public class FileRecord2 extends TreeNode {

	private final File file;
	private final long key;
	// the cube: its lowest corner and its edge
	private final double x, y, z, width;
	private final FileRecord2[] octants = new FileRecord2[8];

	public FileRecord2(String name, File file, long key, double x, double y, double z, double width) {
		setName(name);
		this.file = file;
		this.key = key;
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
	}

	@Override
	public String name() {
		return getName();
	}

	public File file() {
		return file;
	}

	public File getFile() {
		return file;
	}

	public long key() {
		return key;
	}

	/** The bytes the file holds on disk now (0 before it is written). */
	@Override
	public long size() {
		return file.length();
	}

	/**
	 * The node of the point's cube whose edge is no longer than the leaf's (or that lies at the deepest level), made
	 * with its parents on first use. A point outside this cube goes to the nearest one.
	 */
	public synchronized FileRecord2 leafFor(double px, double py, double pz, double leafWidth, int maxDepth) {
		FileRecord2 node = this;
		while (node.width > leafWidth * 1.000001 && node.name().length() - 1 < maxDepth) {
			double half = node.width / 2;
			int octant = (px >= node.x + half ? 4 : 0) | (py >= node.y + half ? 2 : 0) | (pz >= node.z + half ? 1 : 0);
			FileRecord2 child = node.octants[octant];
			if (child == null) {
				String name = node.name() + octant;
				child = new FileRecord2(name, new File(file.getParentFile(), name + ".bin"), node.key << 3 | octant,
						node.x + ((octant & 4) != 0 ? half : 0), node.y + ((octant & 2) != 0 ? half : 0),
						node.z + ((octant & 1) != 0 ? half : 0), half);
				node.octants[octant] = child;
				node.addChild(child);
			}
			node = child;
		}
		return node;
	}

	/** Visits this node and those under it in the order, until the visitor returns false. */
	public void traverse(TraversalOrder order, Predicate<TreeNode> visitor) {
		Deque<TreeNode> queue = new ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty()) {
			TreeNode node = queue.poll();
			if (!visitor.test(node))
				return;
			queue.addAll(node.getChildren());
		}
	}
}
