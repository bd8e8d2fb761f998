package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geom.Matrix4;

/** A page's XML file as read: its document, and the placement matrix it holds. */
public class XmlObject {

	private final Document document;

	public XmlObject(Document document) {
		this.document = document;
	}

	/**
	 * The placement of the page: the 16 numbers (row by row) of its first "matrix" element; null when it has
	 * none or the numbers are not 16.
	 */
	public Matrix4 getMatrix() {
		Element root = document.getDocumentElement();
		if (root.getElementsByTagName("matrix").getLength() == 0) {
			return null;
		}
		String[] parts = root.getElementsByTagName("matrix").item(0).getTextContent().trim().split("[\\s,;]+");
		if (parts.length != 16) {
			return null;
		}
		double[] values = new double[16];
		try {
			for (int i = 0; i < 16; i++) {
				values[i] = Double.parseDouble(parts[i]);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return new Matrix4(values);
	}
}
