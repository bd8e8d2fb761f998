package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpeedSliderListener implements ChangeListener {
    final SettingsDialog2 owner;
    SpeedSliderListener(SettingsDialog2 parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        owner.applySettings();
    }
}
