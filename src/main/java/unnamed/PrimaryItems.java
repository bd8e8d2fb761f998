package unnamed;

/** How the first rows of an item's sheet show: colour, drawn (point of view, map, 3D), locate, and its title row. */
public class PrimaryItems {

	final ActionState color;
	final ActionState drawn;
	final ActionState drawnInMap;
	final ActionState drawnIn3d;
	final ActionState localize;
	final ActionState title;

	PrimaryItems(ActionState color, ActionState drawn, ActionState drawnInMap, ActionState drawnIn3d,
			ActionState localize, ActionState title) {
		this.color = color;
		this.drawn = drawn;
		this.drawnInMap = drawnInMap;
		this.drawnIn3d = drawnIn3d;
		this.localize = localize;
		this.title = title;
	}
}
