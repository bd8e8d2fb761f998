package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomSliderListener implements ChangeListener {
    final SettingsDialog2 owner;
    ZoomSliderListener(SettingsDialog2 parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        // slider works in percent
        final int value = owner.sliderE.getValue();
        owner.applyHeight(value / 100D, true);
    }
}
