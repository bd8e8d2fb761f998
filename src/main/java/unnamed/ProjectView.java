package unnamed;

/** The project's view in the main window: the scene node it shows. */
public class ProjectView {

	private SceneNodeView sceneNode;

	public SceneNodeView getSceneNode() {
		return sceneNode;
	}

	public void setSceneNode(SceneNodeView sceneNode) {
		this.sceneNode = sceneNode;
	}
}
