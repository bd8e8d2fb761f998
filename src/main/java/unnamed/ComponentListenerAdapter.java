package unnamed;

import java.awt.Window;

/** The shown-listener of the input dialog under the name the option dialog uses. */
class ComponentListenerAdapter extends InputDialogComponentListener {

    ComponentListenerAdapter(Window dialog) {
        super(dialog);
    }
}
