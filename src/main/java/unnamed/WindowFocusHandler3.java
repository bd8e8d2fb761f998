/*
 * Relays focus changes on the ImportDialog's window to its host. Gaining focus calls onActivated,
 * and losing it calls onDeactivated.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler3 implements WindowFocusListener {
    final ImportDialog owner;

    WindowFocusHandler3(ImportDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        owner.host.onActivated();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        owner.host.onDeactivated();
    }
}
