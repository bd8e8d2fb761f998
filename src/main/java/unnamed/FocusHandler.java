package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Selects the key field's text when it gets the focus, so that typing replaces the example key. */
class FocusHandler extends FocusAdapter {

    private final KeyEntryDialog dialog;

    FocusHandler(KeyEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.keyField.selectAll();
    }
}
