package unnamed;

/** The name some scene code uses for {@link SceneNodes}: its scene-graph helpers. */
public class SceneNodes2 extends SceneNodes {
}
