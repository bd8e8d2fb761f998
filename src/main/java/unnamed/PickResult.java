package unnamed;

import geom.Vector32;

/** What a pick in a view chose: the element, its vertex (-1 for none) and the point picked. */
public class PickResult {

	public Element2 element;
	public int vertex = -1;
	public Vector32 point;
}
