package unnamed;

/** The input events a widget over a view takes, as bits of a mask. */
public enum EventType {
	EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED,
	EVT_TYPE_MOUSE_MOVED,
	EVT_TYPE_MOUSE_CLICKED;

	/** A click (ToolPanel's name). */
	public static final EventType MOUSE_CLICK = EVT_TYPE_MOUSE_CLICKED;

	/** The mask of this event's bit. */
	public int mask() {
		return 1 << ordinal();
	}

	/** The mask of this event and the others. */
	public int maskOf(EventType... others) {
		int mask = mask();
		for (EventType other : others)
			mask |= other.mask();
		return mask;
	}
}
