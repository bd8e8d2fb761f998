package unnamed;

/**
 * Where an item is placed: a project's frame ({@link Frame2}), a coordinate frame ({@link Constraints}) or a panel's
 * frame ({@link AxisFrame}), as {@link Attachment#getFrame()} gives it; the notifier, if any, tells of changes there.
 */
public interface Placement {

	/** The notifier of changes where items are placed; null for a place that has none. */
	default Notifier getNotifier() {
		return null;
	}
}
