/*
 * Sets the main frame's busy flag to true when the watched window gains focus and back to false
 * when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusTracker
implements WindowFocusListener {
    final MainFrame mainFrame;

    WindowFocusTracker(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        this.mainFrame.busy = true;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        this.mainFrame.busy = false;
    }
}
