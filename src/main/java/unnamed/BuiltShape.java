package unnamed;

/** An item's shape as built for a view: its scene-graph node. */
public class BuiltShape {

	public final ShapeNode node;

	public BuiltShape(ShapeNode node) {
		this.node = node;
	}
}
