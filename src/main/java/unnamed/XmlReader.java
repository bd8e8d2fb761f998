package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** DOM helpers: child elements and their text, attributes, elements found by id. */
public final class XmlReader {

    private XmlReader() {
    }

    /** The first child element of the given name, or null. */
    public static Element getChild(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    public static Element readElement(Element parent, String name) {
        return getChild(parent, name);
    }

    /** The text of the first child element of the given name, or null when there is no such child. */
    public static String getChildText(Element parent, String name) {
        Element child = getChild(parent, name);
        return child == null ? null : child.getTextContent();
    }

    public static String readText(Element parent, String name) {
        return getChildText(parent, name);
    }

    public static String readString(Element parent, String name) {
        return getChildText(parent, name);
    }

    public static String read(Element parent, String name) {
        return getChildText(parent, name);
    }

    /** The attribute's value, or null when the element lacks it. */
    public static String getString(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The attribute as a whole number, 0 when the element lacks it. */
    public static int getInt(Element element, String name) {
        String value = getString(element, name);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public static double getDouble(Element element, String name, double defaultValue) {
        String value = getString(element, name);
        return value == null ? defaultValue : Double.parseDouble(value.trim());
    }

    /** Appends a child element holding the text and returns it. */
    public static Element appendElement(Element parent, String name, String text) {
        Element child = parent.getOwnerDocument().createElement(name);
        child.setTextContent(text);
        parent.appendChild(child);
        return child;
    }

    public static List<Node> toList(NodeList nodes) {
        List<Node> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /** The element under root (root included) whose id attribute is the given id, or null. */
    public static Element findElement(Element root, String id) {
        if (id.equals(root.getAttribute("id"))) {
            return root;
        }
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element found = findElement((Element) node, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
