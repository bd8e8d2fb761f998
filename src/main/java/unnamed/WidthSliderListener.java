package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WidthSliderListener implements ChangeListener {
    final SettingsDialog2 owner;
    WidthSliderListener(SettingsDialog2 parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        owner.applySettings();
    }
}
