package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The string-map twin of ConfigBag: key=value lines with escaped line breaks. */
class StringConfigTest {

    @Test
    void linesRoundTrip() {
        StringConfig config = new StringConfig();
        config.put("title", "Pump\nstation");
        // The line break is written as backslash-n, so the entry stays on one line.
        assertEquals("title=Pump\\nstation", config.toString());

        StringConfig read = new StringConfig();
        // A line without '=' is skipped: parse still returns true and only one entry is read.
        assertTrue(read.parse(config.toString() + "\nno pair"));
        assertEquals("Pump\nstation", read.get("title"));
        assertEquals(1, read.size());
    }

    @Test
    void emptyConfigHasNoEntriesToJoinOrParse() {
        StringConfig config = new StringConfig();
        // An empty config joins to "empty", and parsing "" reports false.
        assertEquals("empty", config.join(";"));
        assertFalse(config.parse(""));
    }
}
