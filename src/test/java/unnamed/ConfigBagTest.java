package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The node attribute store: key=value lines, a one-line form and XML. */
class ConfigBagTest {

    private static ConfigBag sample() {
        ConfigBag bag = new ConfigBag();
        bag.put("name", "Pump 2");
        bag.put("notes", "first line\nsecond line");
        return bag;
    }

    @Test
    void linesKeepMultiLineValuesOnOneLine() {
        String text = sample().toLines();
        assertEquals("name=Pump 2\nnotes=first line\\nsecond line", text);

        ConfigBag read = new ConfigBag();
        read.parse(text);
        assertEquals("Pump 2", read.get("name"));
        assertEquals("first line\nsecond line", read.get("notes"));
    }

    @Test
    void propertyLineSeparatesEntriesWithSemicolons() {
        assertEquals("name=Pump 2;notes=first line\\nsecond line", sample().toPropertyLine());
    }

    @Test
    void loadsKeyValueLinesAndSkipsTheOthers() throws Exception {
        ConfigBag bag = new ConfigBag();
        bag.load(new StringReader("speed = 3\nno pair here\nlabel = a\\nb\n"));

        assertEquals("3", bag.get("speed"));
        assertEquals("a\nb", bag.get("label"));
        assertEquals(2, bag.toLines().split("\n").length);
    }

    @Test
    void valuesWithEqualsSignsAreReadWhole() throws Exception {
        ConfigBag bag = new ConfigBag();
        bag.put("filter", "kind=pump");
        bag.put("token", "YWI=");
        ConfigBag read = new ConfigBag();
        read.load(new StringReader(bag.toLines()));
        assertEquals("kind=pump", read.get("filter"));
        assertEquals("YWI=", read.get("token"));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        read.loadXml(bag.toXml(doc));
        assertEquals("kind=pump", read.get("filter"));
    }

    @Test
    void xmlRoundTrip() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element xml = sample().toXml(doc);
        assertEquals("data", xml.getTagName());
        assertEquals(2, xml.getElementsByTagName("property").getLength());

        ConfigBag read = new ConfigBag();
        read.loadXml(xml);
        assertEquals("Pump 2", read.get("name"));

        assertNull(new ConfigBag().toXml(doc));
    }

    @Test
    void printFramesTheLines() {
        StringWriter out = new StringWriter();
        try (PrintWriter pw = new PrintWriter(out)) {
            sample().print(pw);
            new ConfigBag().print(pw);
        }
        assertEquals(String.join(System.lineSeparator(), "[settings]", sample().toLines(), "[/settings]", ""),
                out.toString());
    }
}
