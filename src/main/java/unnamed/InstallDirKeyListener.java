package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the preferences' install folder field marks the settings changed and checks them again. */
class InstallDirKeyListener extends KeyAdapter {
    final SettingsDialog owner;
    InstallDirKeyListener(SettingsDialog parent) {
        owner = parent;
    }
    @Override
    public void keyReleased(KeyEvent e) {
        owner.modified = true;
        owner.updateOkState();
    }
}
