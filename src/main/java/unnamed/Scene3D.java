package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.BranchGroup;

/** The layers the tool views add to the scene of each frame (e.g. an isolation layer), and the models isolated there. */
public class Scene3D {

	/** The added layers of one frame's scene, under one branch. */
	public static class FrameScene {
		private final BranchGroup root = new BranchGroup();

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

		// the models shown isolated (none: all are shown), and the views that show them (see WalkView3D.attachFrame)
		private final Set<Attachment> isolated = ConcurrentHashMap.newKeySet();
		private final List<Runnable> views = new CopyOnWriteArrayList<>();

		/** Whether the model is shown: no models are isolated, or it is one of them. */
		public boolean shows(Attachment model) {
			return isolated.isEmpty() || isolated.contains(model);
		}

		/** The models shown isolated; empty when all are shown. */
		public Set<Attachment> getIsolated() {
			return isolated;
		}

		/** Runs the view's update at each change of the isolated models. */
		public void addView(Runnable update) {
			views.add(update);
		}
	}

	private static final Scene3D instance = new Scene3D();
	private final Map<Frame2, FrameScene> scenes = new WeakHashMap<>();

	public static Scene3D instance() {
		return instance;
	}

	/** The scene of the frame (of no frame for null), made on first use. */
	public synchronized FrameScene forFrame(Frame2 frame) {
		return scenes.computeIfAbsent(frame, f -> new FrameScene());
	}

	/**
	 * Shows the models isolated in the frame's scene (with add, besides those shown): the views that show the scene
	 * hide the other models (none given, without add: all are shown again).
	 */
	public static void apply(Set<Attachment> models, Frame2 frame, boolean add) {
		FrameScene scene = instance.forFrame(frame);
		if (!add)
			scene.isolated.clear();
		scene.isolated.addAll(models);
		scene.views.forEach(Runnable::run);
	}

	/** Takes whether the layers are being changed; nothing reads it, so it is not kept. */
	public static void setActive(boolean value) {
	}
}
