package unnamed;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jogamp.java3d.BranchGroup;

/**
 * The layers the tool views add to the scene of each frame (e.g. an isolation layer), and the models each frame
 * shows isolated.
 */
public class Scene3D {

	/** The added layers of one frame's scene, under one branch. */
	public static class FrameScene {
		private final BranchGroup root = new BranchGroup();
		private final Set<Attachment> isolated = new HashSet<>();

		FrameScene() {
			root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
			root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
			root.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		}

		/** Takes away the layers added so far. */
		public void reset() {
			root.removeAllChildren();
		}

		/** Adds the layer; with replace, a layer of the same name goes first. */
		public void add(BranchGroup layer, boolean replace) {
			if (replace) {
				for (int i = root.numChildren() - 1; i >= 0; i--) {
					if (layer.getName() != null && layer.getName().equals(root.getChild(i).getName())) {
						root.removeChild(i);
					}
				}
			}
			root.addChild(layer);
		}

		/** The branch holding the added layers. */
		public BranchGroup getRoot() {
			return root;
		}

		/** The models the frame shows isolated. */
		public Set<Attachment> getIsolated() {
			return new HashSet<>(isolated);
		}
	}

	private static final Scene3D instance = new Scene3D();
	private static boolean active = true;
	private final Map<Frame2, FrameScene> scenes = new WeakHashMap<>();

	public static Scene3D instance() {
		return instance;
	}

	/** The scene of the frame (of no frame for null), made on first use. */
	public synchronized FrameScene forFrame(Frame2 frame) {
		return scenes.computeIfAbsent(frame, f -> new FrameScene());
	}

	/** Shows the models isolated in the frame's scene (none for an empty set); with add, besides those shown. */
	public static void apply(Set<Attachment> models, Frame2 frame, boolean add) {
		FrameScene scene = instance.forFrame(frame);
		synchronized (scene.isolated) {
			if (!add) {
				scene.isolated.clear();
			}
			if (models != null) {
				scene.isolated.addAll(models);
			}
		}
	}

	/** Whether the layers are being changed; a view redraws them once they are not. */
	public static void setActive(boolean value) {
		active = value;
	}
}
