package unnamed;

/** Reads numbers from texts. */
public final class NumberParser {

    private NumberParser() {
    }

    /** Sets the element's attribute (read back by XmlReader.getString); a null value leaves it unset. */
    public static void setAttribute(org.w3c.dom.Document document, org.w3c.dom.Element element, String name, String value) {
        if (value == null) {
            return;
        }
        org.w3c.dom.Attr attr = document.createAttribute(name);
        attr.setValue(value);
        element.setAttributeNode(attr);
    }

    /** Sets the element's attribute to the path (read back with Paths.get); a null path leaves it unset. */
    public static void setPathAttribute(org.w3c.dom.Document document, org.w3c.dom.Element element, String name, java.nio.file.Path path) {
        if (path != null) {
            setAttribute(document, element, name, path.toString());
        }
    }

    /** The number the text holds, else the fallback. */
    public static Number parse(String text, Number fallback) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** The number the text holds, else the fallback: {@link #parse(String, Number)}. */
    public static Number parseOrDefault(String text, double fallback) {
        return parse(text, fallback);
    }

    /** The number the text holds; NaN when it holds none. */
    public static Number parse(String text) {
        return parse(text, Double.NaN);
    }

    /**
     * The number the text holds (a decimal comma is read as a point), brought into [min, max];
     * throws NumberFormatException when the text holds none.
     */
    public static Double parseClamped(String text, double min, double max) {
        double value = Double.parseDouble(text.trim().replace(',', '.'));
        return Math.max(min, Math.min(max, value));
    }
}
