/*
 * Change listener that updates the settings dialog's tab icons on a state change, but only while
 * the dialog is visible; changes that arrive while it is hidden are dropped.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VisibleChangeListener implements ChangeListener {
    final SettingsDialog owner;
    VisibleChangeListener(SettingsDialog parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        if (owner.isVisible()) {
            owner.updateTabIcons();
        }
    }
}
