package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import geom.Matrix4;

/**
 * Reads a model file (Wavefront OBJ text) into a tree of scene nodes: the file's node holds one
 * node for each object or group of the file, with an attachment (a part) named after it, its faces' bounds and triangles.
 */
public class ImportJob {

	/** A node of the imported tree: its name, its parts and the nodes below it. */
	public static class Node {
		private final String name;
		private final List<Attachment> attachments = new ArrayList<>();
		private final List<Node> children = new ArrayList<>();

		Node(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public List<Attachment> getAttachments() {
			return attachments;
		}

		/** Runs the visitor for this node and every node below it, parents first. */
		public void visit(Consumer<Node> visitor) {
			visitor.accept(this);
			for (Node child : children) {
				child.visit(visitor);
			}
		}
	}

	private final DialogRegistry registry;
	private final Frame2 frame;
	private final boolean ignoreTransform;
	private final boolean ignoreTexture;
	private final boolean ignoreAnimation;
	private final Item4 transform;
	private Matrix4 matrix;
	private Node sceneTree;

	public ImportJob(DialogRegistry registry, Frame2 frame, boolean ignoreTransform, boolean ignoreTexture,
			boolean ignoreAnimation, Item4 transform) {
		this.registry = registry;
		this.frame = frame;
		this.ignoreTransform = ignoreTransform;
		this.ignoreTexture = ignoreTexture;
		this.ignoreAnimation = ignoreAnimation;
		this.transform = transform;
	}

	/** The matrix the parts are placed with. */
	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
	}

	/** The tree read by the last {@link #load(String)}; null before. */
	public Node getSceneTree() {
		return sceneTree;
	}

	/** Reads the model file: each "o" or "g" line starts a part; faces before any start one named after the file. */
	public void load(String path) throws IOException {
		Path file = Paths.get(path);
		String fileName = file.getFileName().toString();
		Node root = new Node(fileName);
		Node current = null;
		int order = 0;
		// the vertices read so far; a part's faces give its bounds and its triangles (a vertex that is not read stays out)
		List<double[]> vertices = new ArrayList<>();
		java.util.Map<Attachment, List<double[]>> triangles = new java.util.LinkedHashMap<>();
		try (BufferedReader reader = Files.newBufferedReader(file)) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				boolean start = line.startsWith("o ") || line.startsWith("g ");
				if (start || (current == null && line.startsWith("f "))) {
					String name = start ? line.substring(2).trim() : fileName;
					current = new Node(name);
					Attachment part = new Attachment(fileName + "#" + order++, name);
					part.setSource(file);
					part.setBounds(new Bounds2());
					current.attachments.add(part);
					root.children.add(current);
				}
				String[] parts = line.split("\\s+");
				try {
					if (parts[0].equals("v") && parts.length > 3)
						vertices.add(new double[] { Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
								Double.parseDouble(parts[3]) });
					List<double[]> face = new ArrayList<>();
					for (int i = 1; parts[0].equals("f") && i < parts.length; i++) {
						int index = Integer.parseInt(parts[i].split("/")[0]);
						double[] v = vertices.get(index < 0 ? vertices.size() + index : index - 1);
						current.attachments.get(0).getBounds().extend(v[0], v[1], v[2]);
						face.add(v);
					}
					// the face as a fan of triangles about its first corner
					for (int i = 1; i + 1 < face.size(); i++)
						triangles.computeIfAbsent(current.attachments.get(0), part -> new ArrayList<>())
								.addAll(List.of(face.get(0), face.get(i), face.get(i + 1)));
				} catch (RuntimeException e) {
					// a bad number or a missing vertex: the model loader reports it
				}
			}
		}
		triangles.forEach((part, corners) -> {
			float[] mesh = new float[3 * corners.size()];
			for (int i = 0; i < mesh.length; i++)
				mesh[i] = (float) corners.get(i / 3)[i % 3];
			part.setMesh(mesh);
		});
		sceneTree = root;
	}
}
