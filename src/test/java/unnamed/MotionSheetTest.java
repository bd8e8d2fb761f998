package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geom.Matrix42;
import net.miginfocom.swing.MigLayout;

/** The dataset (motion) sheet, EntryEditorFrame2, opened from the motion's "Edit" menu entry (ItemActions). */
class MotionSheetTest {

    @AfterEach
    void closeSheets() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof EntryEditorFrame2 || "Modify duration".equals(f.getTitle())) {
                    f.dispose();
                }
            }
        });
    }

    /** Opens the sheet of the motion as the menu does and gives it. */
    private static EntryEditorFrame2 openSheet(Category motion) throws Exception {
        SwingUtilities.invokeAndWait(PlannerFixture.entry(motion.buildMenuItems(null), "Edit").getAction());
        return DialogWatcher.await(EntryEditorFrame2.class);
    }

    /** Gives the motion two entries, a (z, 1 s) and b (x, 2 s), and opens its sheet as the menu does. */
    private static EntryEditorFrame2 openSheetOfTwo(Category motion) throws Exception {
        motion.addEntry(new Entry(1, motion, 0, 0, 0, 0, "z", 1000, "a"));
        motion.addEntry(new Entry(2, motion, 0, 0, 0, 0, "x", 2000, "b"));
        return openSheet(motion);
    }

    /** Right-clicks the cell of the sheet's table, as a user does to remove or modify an entry. */
    private static void rightClick(EntryEditorFrame2 sheet, int row, int col) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = sheet.table;
            table.changeSelection(row, col, false, false);
            java.awt.Rectangle cell = table.getCellRect(row, col, true);
            MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3);
            for (java.awt.event.MouseListener l : table.getMouseListeners()) {
                if (l instanceof PaymentTableMouseListener) {
                    l.mousePressed(press);
                }
            }
        });
    }

    @Test
    void anEntryTypedInTheSheetIsSavedWithTheMotion() throws Exception {
        Project3 project = PlannerFixture.frame().getController();
        Category motion = new Category(project, 41, "walk");
        try {
            EntryEditorFrame2 sheet = openSheet(motion);
            List<JTextField> fields = DialogWatcher.all(sheet, JTextField.class);
            SwingUtilities.invokeAndWait(() -> {
                String[] values = { "stroll", "1", "2", "3", "90", "2", "L7" };
                for (int i = 0; i < values.length; i++) {
                    fields.get(i).setText(values[i]);
                }
            });
            DialogWatcher.click(sheet, "Add");
            assertEquals(1, sheet.table.getRowCount());
            DialogWatcher.click(sheet, "Save");

            assertFalse(sheet.isVisible());
            assertTrue(project.getCategories().contains(motion), "saved in the project");
            assertEquals("stroll", motion.getTagline());
            Entry entry = motion.getEntries().get(0);
            assertEquals(1, entry.getId());
            assertEquals(2000, entry.getDuration(), "2 s");
            assertEquals("L7", entry.getLoteNumber());
            assertEquals(Math.PI / 2, entry.getAngle(), 1e-6);
            assertEquals(-1, entry.getPosition().x, 1e-6);
            assertEquals(3, entry.getPosition().y, 1e-6);
            assertEquals(2, entry.getPosition().z, 1e-6);
        } finally {
            project.getCategories().remove(motion);
        }
    }

    @Test
    void anEntryAddedToTheSheetOfANewMotionBelongsToIt() throws Exception {
        Project3 project = PlannerFixture.frame().getController();
        EntryEditorFrame2[] sheet = new EntryEditorFrame2[1];
        SwingUtilities.invokeAndWait(() -> sheet[0] = new EntryEditorFrame2(project, null));
        List<JTextField> fields = DialogWatcher.all(sheet[0], JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            String[] values = { "glide", "0", "0", "1", "0", "1", "" };
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
        });
        DialogWatcher.click(sheet[0], "Add");
        assertSame(sheet[0].dataset, sheet[0].dataset.getEntries().get(0).getCategory());
    }

    @Test
    void rightClickOnADurationAddsToItOrSubtractsFromIt() throws Exception {
        Project3 project = PlannerFixture.frame().getController();
        Category motion = new Category(project, 42, "turn");
        motion.addEntry(new Entry(1, motion, 0, 0, 0, 0, "z", 3000, "a"));
        EntryEditorFrame2 sheet = openSheet(motion);
        int col = sheet.columnIndexes.get("Duration");
        String[][] steps = { { "Add", "2", "5000" }, { "Subtract", "1", "4000" }, { "Replace", "7", "7000" } };
        for (String[] step : steps) {
            rightClick(sheet, 0, col);
            JFrame modify = DialogWatcher.await(JFrame.class, f -> "Modify duration".equals(f.getTitle()));
            SwingUtilities.invokeAndWait(() -> {
                DialogWatcher.find(modify, JTextField.class).setText(step[1]);
                List<JComboBox> combos = DialogWatcher.all(modify, JComboBox.class);
                combos.get(0).setSelectedItem(DurationUnit.SECONDS);
                combos.get(1).setSelectedItem(step[0]);
            });
            DialogWatcher.click(modify, "OK");
            assertEquals(Long.parseLong(step[2]), motion.getEntries().get(0).getValue(), step[0]);
            assertEquals(FormHelper.formatDuration(Long.parseLong(step[2])), sheet.table.getValueAt(0, col));
            SwingUtilities.invokeAndWait(modify::dispose);
        }
    }

    @Test
    void rightClickOnAnIdRemovesTheEntryOnlyAfterYes() throws Exception {
        Category motion = new Category(PlannerFixture.frame().getController(), 43, "hop");
        EntryEditorFrame2 sheet = openSheetOfTwo(motion);
        int col = sheet.columnIndexes.get("Id");
        for (String answer : new String[] { "No", "Yes" }) {
            java.util.concurrent.CompletableFuture<String> reply = DialogWatcher.answerOptionPaneLater(d -> true,
                    pane -> pane.setValue(
                            "Yes".equals(answer) ? javax.swing.JOptionPane.YES_OPTION : javax.swing.JOptionPane.NO_OPTION));
            rightClick(sheet, 0, col);
            reply.get();
        }
        assertEquals(1, motion.getEntries().size());
        assertEquals("b", motion.getEntries().get(0).getLoteNumber());
        assertEquals(1, sheet.table.getRowCount());
    }

    @Test
    void rightClickOnAnIdRemovesTheEntryClickedNotTheOneSelected() throws Exception {
        Category motion = new Category(PlannerFixture.frame().getController(), 44, "skip");
        EntryEditorFrame2 sheet = openSheetOfTwo(motion);
        int col = sheet.columnIndexes.get("Id");
        java.awt.Robot robot = new java.awt.Robot();
        DialogWatcher.clickCell(robot, sheet.table, 0, col, java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        DialogWatcher.until(() -> sheet.table.getSelectedRow() == 0, 5, "the first entry selected");
        DialogWatcher.clickCell(robot, sheet.table, 1, col, java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
        // answered Yes whatever the language an earlier test left
        DialogWatcher.answerOptionPane(d -> "Remove entry".equals(d.getTitle()), pane -> pane.setValue(javax.swing.JOptionPane.YES_OPTION));
        DialogWatcher.until(() -> motion.getEntries().size() == 1, 5, "one entry removed");
        assertEquals("a", motion.getEntries().get(0).getLoteNumber());
    }

    @Test
    void aCoordinateRowIsBuiltWithOrWithoutATransformToCompareWith() throws Exception {
        Matrix42 start = new Matrix42();
        start.setIdentity();
        start.m03 = 1.5f;
        JPanel panel = new JPanel(new MigLayout());
        AtomicInteger rows = new AtomicInteger(0);
        CoordinateRow shown = FormHelper.addCoordinateRow(panel, "Start", "x", start, rows);
        assertEquals("1.5", shown.xField.getText());
        assertNotNull(shown.xDelta);

        // no transform yet: empty fields, and no change to show
        CoordinateRow empty = FormHelper.addCoordinateRow(panel, "End", "x", null, rows);
        assertEquals("", empty.xField.getText());
        assertEquals("", empty.zField.getText());
        assertFalse(empty.showDelta);
        assertNull(empty.xDelta);
        assertEquals(4, rows.get());
    }
}
