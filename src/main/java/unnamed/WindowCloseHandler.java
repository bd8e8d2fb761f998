package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides a window when the user closes it, so that its owner reads it as cancelled. */
class WindowCloseHandler extends WindowAdapter {

    private final Window window;

    WindowCloseHandler(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.setVisible(false);
    }
}
