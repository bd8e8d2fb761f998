package unnamed;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports the parts of an XML page file: each element below the root is a part (its "id" and "name" attributes,
 * its other attributes the part's values, with the user's values over them), put into the container. The result,
 * a row a part and a last row with the count, or the error, goes into the details.
 */
public class XmlPageImporter {

	private final DialogRegistry host;
	private final Details details;

	public XmlPageImporter(DialogRegistry host, Details details) {
		this.host = host;
		this.details = details;
	}

	/**
	 * The part of the type: a panel or a tile (its type keys) is a {@link QuadPanel}, the part the object-check
	 * editor's info panel links others with; any other a plain part.
	 */
	static Element2 partOf(String type, String id, String name) {
		// The type is compared exactly. A missing "type" attribute reads as "" and gives a plain
		// part.
		if (!type.equals("panel") && !type.equals("tile"))
			return new Document3(id, name);
		QuadPanel panel = new QuadPanel();
		panel.id = id;
		panel.setName(name, false);
		return panel;
	}

	/** Imports the file's parts into the container; the number of parts imported, -1 when the file can't be read. */
	public int importFile(String path, IHandle handle, PropertyBag user) {
		int count = 0;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser reads only the file: no external entities, no external DTD, no includes.
			// A parser lacking one of these features throws, and the import returns -1.
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			org.w3c.dom.Document document = factory.newDocumentBuilder().parse(new File(path));
			// Only the root's direct child elements become parts; text, comments and nested
			// elements are not imported.
			NodeList nodes = document.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element element = (Element) nodes.item(i);
				String id = element.getAttribute("id");
				String name = element.getAttribute("name");
				// The fallback id is the tag plus the part's 1-based position among the imported
				// parts, so a third <item> with no id is "item-3". A missing name takes the id.
				if (id.isEmpty())
					id = element.getTagName() + "-" + (count + 1);
				Element2 part = partOf(element.getAttribute("type"), id, name.isEmpty() ? id : name);
				NamedNodeMap attributes = element.getAttributes();
				// "type" is kept as a value. These are set before the user's values, so the user's
				// values win for the same key.
				for (int k = 0; k < attributes.getLength(); k++) {
					Node a = attributes.item(k);
					if (!a.getNodeName().equals("id") && !a.getNodeName().equals("name"))
						part.setValue(a.getNodeName(), a.getNodeValue(), false);
				}
				if (user != null)
					user.forEach((key, value) -> part.setValue(String.valueOf(key), value, false));
				// its values are its template too: its "type" is the kind the editor's tabs filter on
				part.setTemplate(new PropertyBag(part.getProperties()));
				// If an insert throws, the parts already inserted stay, the result is -1, and no
				// change is fired.
				handle.insert(part, null, null, true, -1, null);
				details.add(part.getName(), element.getTagName());
				count++;
			}
			details.add(new File(path).getName(), count + " imported");
			// the tables of the parts (the editor's tabs) show them
			PartListenerRegistry.getInstance().fireChanged();
			return count;
		} catch (Exception e) {
			details.add(new File(path).getName(), "error: " + e.getMessage());
			Log.logger.error("Cannot import " + path + ": " + e.getMessage());
			return -1;
		}
	}
}
