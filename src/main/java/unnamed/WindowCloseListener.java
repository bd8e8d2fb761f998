package unnamed;

import java.awt.Window;

/** The close handler under the name the option and password dialogs use. */
class WindowCloseListener extends WindowCloseHandler {

    WindowCloseListener(Window window) {
        super(window);
    }
}
