package unnamed;

import java.util.List;

/** The scenes the views show: the frames of the open project, each with the loader of its scene. */
public final class SceneRegistry {

	private static final SceneRegistry instance = new SceneRegistry();

	private SceneRegistry() {
	}

	public static SceneRegistry getInstance() {
		return instance;
	}

	/** The frames whose scenes the views show: the open project's; none before one is open. */
	public List<Frame2> getNodes() {
		Frame2 frame = AppRegistry.getFrame();
		return frame == null ? List.of() : List.of(frame);
	}
}
