package unnamed;

import geom.Vector32;

/** The point a view has picked, on the document it was picked in. */
public class PickPoint {

	private final Document2 document;
	private final Vector32 point;

	public PickPoint(Document2 document, Vector32 point) {
		this.document = document;
		this.point = point;
	}

	public Document2 getDocument() {
		return document;
	}

	public Vector32 getPoint() {
		return point;
	}
}
