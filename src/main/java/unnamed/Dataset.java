package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A table of samples in a project file: its name, the names of its columns and how many samples it holds. */
public class Dataset {

	public String name = "";
	public final List<String> columnNames = new ArrayList<>();
	public long sampleCount;

	/** Where the E57 binary section of the samples starts (a physical offset); 0 for a table of no file. */
	long fileOffset;
	/** How each column's values are stored. */
	final List<XmlNumericField> fields = new ArrayList<>();

	public Dataset() {
	}

	/**
	 * The samples of an E57 compressed vector: its "fileOffset" and "recordCount", and a column for each
	 * field of its "prototype"; its name is that of the scan holding it.
	 */
	public Dataset(ProjectFile file, Element vector) {
		fileOffset = Long.parseLong(vector.getAttribute("fileOffset").trim());
		sampleCount = Long.parseLong(vector.getAttribute("recordCount").trim());
		Node parent = vector.getParentNode();
		if (parent instanceof Element scan && scan.getElementsByTagName("name").getLength() > 0)
			name = scan.getElementsByTagName("name").item(0).getTextContent();
		Element prototype = (Element) vector.getElementsByTagName("prototype").item(0);
		if (prototype == null)
			return;
		for (Node n = prototype.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element field) {
				columnNames.add(field.getNodeName());
				fields.add(new XmlNumericField(field));
			}
		}
	}

	public int columnCount() {
		return columnNames.size();
	}
}
