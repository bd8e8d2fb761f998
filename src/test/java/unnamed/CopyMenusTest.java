package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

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

    @Test
    void labelCopyMenuCopiesTheTextFromTheMarkerOn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            JLabel label = new JLabel("<html>Point 4<br>x = 1.5</html>");
            frame.add(label);
            frame.pack();
            frame.setVisible(true);
            try {
                new CopyMenus(label, "Copy", "x =", false);
                label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true));
                JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                ((JMenuItem) popup.getComponent(0)).doClick();
                popup.setVisible(false);
                assertEquals("x = 1.5", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
            } catch (Exception e) {
                fail(e);
            } finally {
                frame.dispose();
            }
        });
    }
}
