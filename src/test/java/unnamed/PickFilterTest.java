package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Which things a pick in a view may hit: the parts shown in it. */
class PickFilterTest {

    @Test
    void onlyShownPartsTakePicks() {
        PickFilter filter = new PickFilter(new Flags(null, false, false, ViewMode.VIEW3D));
        Attachment part = new Attachment("1", "pipe");

        // A new part is visible and passes.
        assertTrue(filter.test(part));
        part.setVisible(false);
        assertFalse(filter.test(part));
        // A pick target that is not an Attachment never passes.
        assertFalse(filter.test(new PickTarget() {
        }));
    }
}
