package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import geom.Vector3;
import geom.Vector32;

/** The position and scale dialog of an item: its fields give the item's matrix. */
class PositionDialogTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own item.
     */
    private final Item3 item = new Item3("i1", "Pump");

    private PositionDialog open() {
        return new PositionDialog(null, item, new Frame2(AppContext.getInstance(), null), DialogMode.FREE);
    }

    @Test
    void relativeOffsetAndScaleMoveTheItemAndUndoPutsItBack() throws Exception {
        // The whole test runs on the event thread, as the dialog is Swing; failed asserts come
        // back out of invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            PositionDialog dialog = open();
            try {
                DialogWatcher.button(dialog, "Relative").doClick();
                dialog.setOffset(new Vector3(1, 2, 3));
                // A factor of 2 scales the item, giving m00 = 2.
                field(dialog, "conversionField").setText("2");
                DialogWatcher.button(dialog, "Apply").doClick();
                assertEquals(2, item.getMatrix().m00, 1e-6);
                assertEquals(new Vector32(1, 2, 3), item.getPosition());

                DialogWatcher.button(dialog, "Undo").doClick();
                assertEquals(1, item.getMatrix().m00, 1e-6);
                assertEquals(new Vector32(), item.getPosition());

                // Apply after Undo puts the offset on again; OK then closes and keeps it.
                DialogWatcher.button(dialog, "Apply").doClick();
                DialogWatcher.button(dialog, "OK").doClick();
                assertFalse(dialog.isDisplayable());
                assertEquals(new Vector32(1, 2, 3), item.getPosition());
            } finally {
                // The dialog is disposed even when an assert fails.
                dialog.dispose();
            }
        });
    }

    @Test
    void absolutePositionPlacesThePivotThereAndUnitsScale() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PositionDialog dialog = open();
            try {
                VectorInputPanel position = (VectorInputPanel) get(dialog, "positionEditor");
                position.setPosition(new Vector32(5, 0, 0));
                // The pivot is at (1, 0, 0) in the item.
                dialog.setCoordinates(new Vector3(1, 0, 0));
                DialogWatcher.button(dialog, "Unit conversion").doClick();
                dialog.setToUnit(LengthUnit.CENTIMETER);
                // Centimetres give a factor of 100.
                assertEquals("100.0", field(dialog, "conversionField").getText());
                DialogWatcher.button(dialog, "Apply").doClick();
                // the pivot (1, 0, 0) lands on (5, 0, 0), lengths scaled by 100 about it
                assertEquals(100, item.getMatrix().m00, 1e-6);
                // The pivot lands on 5, scaled by 100: 5 - 100 * 1 = -95.
                assertEquals(5 - 100, item.getPosition().x, 1e-6);
            } finally {
                dialog.dispose();
            }
        });
    }

    /**
     * Private fields are read by reflection; a missing field fails the test as an AssertionError.
     */
    private static Object get(PositionDialog dialog, String name) {
        try {
            var f = PositionDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static JTextField field(PositionDialog dialog, String name) {
        return (JTextField) get(dialog, name);
    }
}
