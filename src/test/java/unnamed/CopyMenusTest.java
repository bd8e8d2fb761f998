package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import geom.Vector32;

class CopyMenusTest {

    @Test
    void sanitizedTextIsTabSeparatedForSpreadsheets() {
        assertEquals("1.5\t2\t3", CopyMenus.sanitizeWith("  1.5   2\t3 ", false, false));
        assertEquals("a\tb", CopyMenus.sanitizeWith("a\r\nb", false, false));
    }

    @Test
    void strippingRemovesControlCharactersFirst() {
        assertEquals("ab\tc", CopyMenus.sanitizeWith("a\u0007b c", true, false));
    }

    @Test
    void recordIsOneRowOfCoordinates() {
        assertEquals("1.0\t2.0\t3.0", CopyMenus.formatRecord(new Vector32(1, 2, 3)));
    }
}
