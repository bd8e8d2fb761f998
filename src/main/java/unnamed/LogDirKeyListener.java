package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the preferences' log folder field marks the settings changed and checks them again. */
class LogDirKeyListener extends KeyAdapter {
    final SettingsDialog owner;
    LogDirKeyListener(SettingsDialog parent) {
        owner = parent;
    }
    @Override
    public void keyReleased(KeyEvent e) {
        owner.modified = true;
        owner.changedLogPath = true;
        owner.updateOkState();
    }
}
