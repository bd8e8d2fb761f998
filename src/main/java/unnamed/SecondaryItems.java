package unnamed;

/** How the second rows of an item's sheet show: its transparency and whether changes pass on to the items below. */
public class SecondaryItems {

	final ActionState transparency;
	final ActionState propagate;

	SecondaryItems(ActionState transparency, ActionState propagate) {
		this.transparency = transparency;
		this.propagate = propagate;
	}
}
