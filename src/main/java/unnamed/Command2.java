package unnamed;

/** The commands the option panels run on their window, under the names the panels use (see {@link EventKind}). */
public final class Command2 {

	public static final EventKind SET_ITEM_CREATE_MODE_CLASS = EventKind.SET_ITEM_CREATE_MODE_CLASS;

	private Command2() {
	}
}
