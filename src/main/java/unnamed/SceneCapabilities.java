package unnamed;

/** What the scene a patch is added to can show: its body, its points. */
public class SceneCapabilities {

	public boolean bodies = true;
	public boolean points = true;
}
