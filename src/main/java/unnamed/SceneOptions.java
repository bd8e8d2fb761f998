package unnamed;

/** What a view asks an element to add to its scene: its body, its overlays (outlines and guides). */
public class SceneOptions {

	public boolean body = true;
	public boolean overlays = true;
}
