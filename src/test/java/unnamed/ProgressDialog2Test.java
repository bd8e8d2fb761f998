package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ProgressDialog2Test {

    @Test
    void opensWithDecodedTexts() throws Exception {
        // The one-element array carries the dialog out of the lambda, which may only capture
        // effectively final locals.
        ProgressDialog2[] holder = new ProgressDialog2[1];
        // The dialog is made and shown on the event thread, and invokeAndWait returns only once
        // that is done, so the checks below see it showing.
        SwingUtilities.invokeAndWait(() -> {
            holder[0] = new ProgressDialog2(null, false);
            holder[0].setVisible(true);
        });
        ProgressDialog2 dialog = holder[0];
        try {
            assertTrue(dialog.isShowing());
            assertEquals("Processing", dialog.getTitle());
            assertEquals("Please wait...", findLabel(dialog.getContentPane()).getText());
        } finally {
            // Disposed in finally so a failed check leaves no window open for the tests after it.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    /**
     * Only the direct children of the container are searched, not nested panels.
     */
    private static JLabel findLabel(Container container) {
        for (Component c : container.getComponents())
            if (c instanceof JLabel label)
                return label;
        throw new AssertionError("no label");
    }
}
