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
