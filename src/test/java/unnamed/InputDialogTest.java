package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The modal text input: OK confirms the typed text, Cancel does not; either answer closes it. */
class InputDialogTest {

    @Test
    void okConfirmsTheInput() throws Exception {
        InputDialog dialog = answer("OK");
        assertTrue(dialog.isConfirmed());
        assertEquals("Rename", dialog.getInput());
    }

    @Test
    void cancelLeavesItUnconfirmed() throws Exception {
        InputDialog dialog = answer("Cancel");
        assertFalse(dialog.isConfirmed());
    }

    /** Shows a dialog, presses the option with the given text and waits until it closed. */
    private static InputDialog answer(String option) throws Exception {
        InputDialog[] holder = new InputDialog[1];
        // The dialog is built on the event thread; the array carries it out, since the lambda
        // cannot assign a local.
        SwingUtilities.invokeAndWait(() -> holder[0] = new InputDialog(null, "New name", "Rename"));
        InputDialog dialog = holder[0];
        // Showing a modal dialog blocks until it closes, so it is queued and this thread waits
        // until that same dialog is up.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        DialogWatcher.await(InputDialog.class, d -> d == dialog);

        JOptionPane pane = dialog.getOptionPane();
        assertArrayEquals(new Object[] { "OK", "Cancel" }, pane.getOptions());
        // Setting the pane's value is what pressing that option does; the dialog must close on it.
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        // This lets the queued close run before visibility is checked.
        ViewerFixture.flush();
        assertFalse(dialog.isVisible());
        SwingUtilities.invokeAndWait(dialog::dispose);
        return dialog;
    }
}
