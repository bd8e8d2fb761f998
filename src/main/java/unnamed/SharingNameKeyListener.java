package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the preferences' sharing name field marks the settings changed and checks them again. */
class SharingNameKeyListener extends KeyAdapter {
    final SettingsDialog owner;
    SharingNameKeyListener(SettingsDialog parent) {
        owner = parent;
    }
    @Override
    public void keyReleased(KeyEvent e) {
        owner.modified = true;
        owner.updateOkState();
    }
}
