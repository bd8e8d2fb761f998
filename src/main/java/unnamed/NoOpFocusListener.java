/*
 * A window focus listener that keeps a reference to its ValidationDialog but does nothing on focus
 * gain or loss.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class NoOpFocusListener implements WindowFocusListener {
    final ValidationDialog owner;

    NoOpFocusListener(ValidationDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
