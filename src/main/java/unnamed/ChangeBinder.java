package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Binds a listener to the changes of a text component's text. */
public final class ChangeBinder {

    private ChangeBinder() {
    }

    /** The colour of links: the look and feel's, else a plain blue. */
    public static java.awt.Color linkColor() {
        java.awt.Color color = javax.swing.UIManager.getColor("Component.linkColor");
        return color != null ? color : new java.awt.Color(0, 102, 204);
    }

    /** Makes the label a link to the folder (or file) of the path: a click opens it in the file manager. */
    public static void bind(final java.awt.Component owner, final javax.swing.JLabel label, final java.nio.file.Path path) {
        label.setForeground(linkColor());
        label.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        label.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                java.io.File file = path.toFile();
                try {
                    java.awt.Desktop.getDesktop().open(file.isDirectory() ? file : file.getParentFile());
                } catch (Exception ex) {
                    Log.logger.warn("Cannot open " + path + ": " + ex.getMessage());
                    javax.swing.JOptionPane.showMessageDialog(owner, ex.getMessage());
                }
            }
        });
    }

    /**
     * Tells the listener of each change of the text, after the change, so that it may set the text
     * itself; the event's source is the component.
     */
    public static void bind(final JTextComponent component, final ChangeListener listener) {
        component.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            private void changed() {
                SwingUtilities.invokeLater(() -> listener.stateChanged(new ChangeEvent(component)));
            }
        });
    }
}
