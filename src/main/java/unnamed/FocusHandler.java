package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Runs one action when its component gets the focus and another when it loses it. */
class FocusHandler extends FocusAdapter {

    private final Runnable onGained;
    private final Runnable onLost;

    FocusHandler(Runnable onGained, Runnable onLost) {
        this.onGained = onGained;
        this.onLost = onLost;
    }

    /** Selects the key field's text when it gets the focus, so that typing replaces the example key. */
    FocusHandler(KeyEntryDialog dialog) {
        this(() -> dialog.keyField.selectAll(), null);
    }

    /** Reloads the advanced tab when it gets the focus; refreshes the views when it loses it. */
    FocusHandler(java.awt.Window owner, Runnable refreshViews, Runnable reload) {
        this(reload, refreshViews);
    }

    /** Shows the field's whole text as its tool tip when it gets the focus (FormBuilder's read-only value fields). */
    FocusHandler(javax.swing.JTextField field, DialogRegistry app) {
        this(() -> field.setToolTipText(field.getText().isEmpty() ? null : field.getText()), null);
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (onGained != null) {
            onGained.run();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (onLost != null) {
            onLost.run();
        }
    }
}
