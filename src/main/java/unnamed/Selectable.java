package unnamed;

/** A thing of the scene the user can pick; the scene-graph nodes that draw it carry it as user data. */
public interface Selectable {

	/** Shows the thing highlighted or not; refresh: redraw at once. */
	void setHighlighted(boolean highlighted, boolean refresh);
}
