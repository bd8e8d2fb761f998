package unnamed;

/** A dock that shows a panorama view (its model). */
public interface ModelHolder {

	/** The panorama view shown; null for none. */
	PovPanel getModel();
}
