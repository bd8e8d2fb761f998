package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class FilterPanelTest {

    /**
     * Each filter is a list of key=value pairs split by semicolons: field names the table column,
     * operator decides how the text matches, and id is what the selected array refers to.
     */
    private static final String[] FILTERS = {
        "title=Name;field=Name;operator=contains;id=name",
        "title=City;field=City;operator=starts_with;id=city" };

    private FilterPanel panel;
    private JTable table;

    /**
     * Built on the event thread, as Swing components must be. A null selection leaves every filter
     * checked, so both Name and City are searched.
     */
    private void build(String[] selected) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "City" }, 0);
            model.addRow(new Object[] { "Anna", "Berlin" });
            model.addRow(new Object[] { "Bert", "Hamburg" });
            model.addRow(new Object[] { "Carl", "Bern" });
            model.addRow(new Object[] { "Dora", "Oslo" });
            table = new JTable(model);
            panel = new FilterPanel(null, FILTERS, selected);
            panel.bindTable(table);
        });
    }

    /** Types the text as the user would: the field gets the focus, then each key is released. */
    private void type(String text) throws Exception {
        // Focus comes first so the hint is out of the way before the text is set. Filtering
        // follows a key release, so one released key, whichever it is, stands for the whole typed
        // text.
        SwingUtilities.invokeAndWait(() -> {
            for (FocusListener l : panel.textField.getFocusListeners())
                l.focusGained(new FocusEvent(panel.textField, FocusEvent.FOCUS_GAINED));
            panel.textField.setText(text);
            for (KeyListener l : panel.textField.getKeyListeners())
                l.keyReleased(new KeyEvent(panel.textField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        });
    }

    private void pressEscape() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Esc is looked up in the window-wide input map, so it works wherever the focus is.
            // The binding is there only while a filter is in use.
            Object key = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(esc);
            assertNotNull(key, "Esc is bound once the filter is in use");
            panel.getActionMap().get(key).actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, null));
        });
    }

    @Test
    void typedTextFiltersRowsAndEscapeShowsAllAgain() throws Exception {
        build(null);
        // Before any typing, the hint is the field's text.
        String hint = panel.textField.getText();
        assertEquals("Filter...", hint);

        type("ber");
        // "ber" is in the name Bert and starts the cities Berlin and Bern
        assertEquals(3, table.getRowCount());
        // Filtered rows keep their model order.
        assertEquals("Anna", table.getValueAt(0, 0));
        assertEquals("Bert", table.getValueAt(1, 0));
        assertEquals("Carl", table.getValueAt(2, 0));

        pressEscape();
        assertEquals(4, table.getRowCount());
        assertEquals(hint, panel.textField.getText());
        assertNull(panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)), "Esc is unbound after clearing");
    }

    @Test
    void operatorDecidesHowTheFieldMatches() throws Exception {
        build(new String[] { "city" });
        // only the City filter (starts with) is checked: "lin" is inside Berlin but starts no city
        type("lin");
        assertEquals(0, table.getRowCount());
        // Typing replaces the whole text, so "os" is matched alone and not after "lin".
        type("os");
        assertEquals(1, table.getRowCount());
        assertEquals("Dora", table.getValueAt(0, 0));
    }

    @Test
    void uncheckedFieldIsNotSearched() throws Exception {
        build(null);
        type("an");
        assertEquals(1, table.getRowCount());  // Anna only; no city starts with "an"
        // This unchecks Name. With only City left, "an" starts no city.
        SwingUtilities.invokeAndWait(() -> checkBox("Name").doClick());
        assertEquals(0, table.getRowCount());
        SwingUtilities.invokeAndWait(() -> checkBox("City").doClick());
        assertEquals(4, table.getRowCount(), "no field checked filters nothing");
    }

    @Test
    void emptiedFieldShowsAllRowsAndTheHint() throws Exception {
        build(null);
        type("oslo");
        assertEquals(1, table.getRowCount());
        type("");
        assertEquals(4, table.getRowCount());
        SwingUtilities.invokeAndWait(() -> {
            for (FocusListener l : panel.textField.getFocusListeners())
                l.focusLost(new FocusEvent(panel.textField, FocusEvent.FOCUS_LOST));
        });
        assertEquals("Filter...", panel.textField.getText());
        assertEquals(4, table.getRowCount());
    }

    /** A table that filters its rows itself, as the planner's tree tables do. */
    static class HearingTable extends JTable implements WrapperListener {
        CriterionGroup criteria;
        boolean ended;

        @Override
        public void handleStart(EventWrapper event) {
            criteria = (CriterionGroup) event.getEvent().get("criteria");
        }

        @Override
        public void handleEnd(EventWrapper event) {
            ended = true;
        }
    }

    @Test
    void tableThatFiltersItselfHearsTheCriteria() throws Exception {
        build(null);
        HearingTable hearing = new HearingTable();
        SwingUtilities.invokeAndWait(() -> panel.bindTable(hearing));
        type("ber");
        assertNotNull(hearing.criteria);
        pressEscape();
        assertTrue(hearing.ended);
    }

    private JCheckBox checkBox(String text) {
        // The check boxes are found by their labels, which are the filters' titles.
        return PlannerFixture.find(panel, JCheckBox.class).stream().filter(box -> text.equals(box.getText()))
                .findFirst().orElseThrow();
    }
}
