package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The mode chooser (OptionDialog), shown over the running program as its main method shows it. */
class OptionDialogTest {

    @Test
    void theShownDialogIsRegisteredForTheKeysTypedInItTillItIsAnswered() throws Exception {
        ViewerFixture.window();
        DialogRegistry registry = DialogRegistry.getInstance();
        OptionDialog[] dialog = new OptionDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new OptionDialog((Window) null, (Component) null, "Select mode",
                "Choose one of the modes", new String[] { "Precise", "Fast" }, 0));
        SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
        try {
            DialogWatcher.await(OptionDialog.class);
            boolean[] taken = new boolean[1];
            SwingUtilities.invokeAndWait(() -> taken[0] = registry.dispatchKey(new KeyEvent(
                    DialogWatcher.find(dialog[0], JRadioButton.class), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
            assertTrue(taken[0], "the open dialog takes the key typed in it");
            DialogWatcher.answerOptionPane("OK");
            assertTrue(dialog[0].isConfirmed());
        } finally {
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        }
    }
}
