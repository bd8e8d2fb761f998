package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The string-map twin of ConfigBag: key=value lines with escaped line breaks. */
class StringConfigTest {

    @Test
    void linesRoundTrip() {
        StringConfig config = new StringConfig();
        config.put("title", "Pump\nstation");
        assertEquals("title=Pump\\nstation", config.toString());

        StringConfig read = new StringConfig();
        assertTrue(read.parse(config.toString() + "\nno pair"));
        assertEquals("Pump\nstation", read.get("title"));
        assertEquals(1, read.size());
    }

    @Test
    void emptyConfigHasNoEntriesToJoinOrParse() {
        StringConfig config = new StringConfig();
        assertEquals("empty", config.join(";"));
        assertFalse(config.parse(""));
    }

    @Test
    void loadKeepsTheSeparatorsOfAValue() throws Exception {
        StringConfig config = new StringConfig();
        config.put("query", "a=1&b=2");
        config.put("token", "YWJj==");

        StringConfig read = new StringConfig();
        read.load(new StringReader(config.toString()));
        assertEquals("a=1&b=2", read.get("query"));
        assertEquals("YWJj==", read.get("token"));
    }

    @Test
    void xmlKeepsTheSeparatorsOfAValue() throws Exception {
        StringConfig config = new StringConfig();
        config.put("query", "a=1&b=2");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        StringConfig read = new StringConfig();
        read.loadXml(config.toXml(doc));
        assertEquals("a=1&b=2", read.get("query"));
    }
}
