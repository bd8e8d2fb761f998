package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the preferences' window asks first, as Cancel does. */
class SettingsWindowListener extends WindowAdapter {
    final SettingsDialog owner;
    SettingsWindowListener(SettingsDialog parent) {
        owner = parent;
    }
    @Override
    public void windowClosing(WindowEvent e) {
        owner.requestClose();
    }
}
