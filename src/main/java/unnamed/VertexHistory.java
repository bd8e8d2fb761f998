package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** An item's corners at one moment, with the index of the selected one (-1 for none); the value of a vertex table. */
public class VertexHistory<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
	private final int selectedIndex;

	public VertexHistory(Collection<? extends T> vertices, int selectedIndex) {
		super(vertices);
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
