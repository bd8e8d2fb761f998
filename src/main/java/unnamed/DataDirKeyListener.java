package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the preferences' data folder field marks the settings changed and checks them again. */
class DataDirKeyListener extends KeyAdapter {
    final SettingsDialog owner;
    DataDirKeyListener(SettingsDialog parent) {
        owner = parent;
    }
    @Override
    public void keyReleased(KeyEvent e) {
        owner.modified = true;
        owner.changedDataPath = true;
        owner.updateOkState();
    }
}
