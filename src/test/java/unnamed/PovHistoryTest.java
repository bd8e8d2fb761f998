package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** A point-of-view panel's navigation history: a new place is only recorded when it shows another picture or layer. */
class PovHistoryTest {

    @Test
    void samePictureAndLayerIsTheSamePlaceWhateverTheZoom() {
        Document2 picture = new Document2(Paths.get("scan-01.jpg"));
        HistoryEntry shown = new HistoryEntry(null, picture, 1.0, Mode2.PRIMARY);

        // Only the zoom differs, so it is the same place.
        assertTrue(new HistoryEntry(null, picture, 2.5, Mode2.PRIMARY).sameAs(shown));
        assertFalse(new HistoryEntry(null, picture, 1.0, Mode2.SECONDARY).sameAs(shown));
        assertFalse(new HistoryEntry(null, new Document2(Paths.get("scan-02.jpg")), 1.0, Mode2.PRIMARY).sameAs(shown));
        // null is never the same place, and this does not throw.
        assertFalse(shown.sameAs(null));
        assertEquals("scan-01.jpg", shown.getTitle());
    }

    @Test
    void colourToggleSwitchesBetweenTheColourAndTheGrayLayer() {
        assertEquals(Mode2.SECONDARY, Mode2.PRIMARY.withColorToggled());
        assertEquals(Mode2.PRIMARY, Mode2.SECONDARY.withColorToggled());
        // Toggling colour on an overlay gives the gray scheme and keeps the overlay.
        Mode2 overlay = Mode2.PRIMARY.withOverlayToggled();
        assertTrue(overlay.isOverlay());
        assertEquals(ColorScheme.GRAY, overlay.withColorToggled().getScheme());
        assertTrue(overlay.withColorToggled().isOverlay());
    }

    @Test
    void nothingVetoesAPanelChange() {
        // With no listeners the BEFORE_ events allow the change (TRUE) and the close event returns
        // null.
        DialogRegistry environment = new DialogRegistry();
        assertEquals(Boolean.TRUE, environment.fireEvent(EventKind.BEFORE_SET_POV_PANEL, new PropertyBag()));
        assertEquals(Boolean.TRUE, environment.fireEvent(EventKind.BEFORE_CLOSE_POV_WINDOW, new PropertyBag()));
        assertNull(environment.fireEvent(EventKind.CLOSE_POV_WINDOW, new PropertyBag()));
    }
}
