package unnamed;

import org.jogamp.java3d.BranchGroup;

/** The scene-graph node of an item's shape, as a view adds it to its scene. */
public class ShapeNode extends BranchGroup {

	public ShapeNode() {
		setCapability(BranchGroup.ALLOW_DETACH);
	}
}
