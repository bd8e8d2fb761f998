package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the preferences' cache folder field marks the settings changed and checks them again. */
class CacheDirKeyListener extends KeyAdapter {
    final SettingsDialog owner;
    CacheDirKeyListener(SettingsDialog parent) {
        owner = parent;
    }
    @Override
    public void keyReleased(KeyEvent e) {
        owner.modified = true;
        owner.changedCachePath = true;
        owner.updateOkState();
    }
}
