package unnamed;

/** The scene a view draws items into, as it hands itself to them. */
public interface SceneView {
}
