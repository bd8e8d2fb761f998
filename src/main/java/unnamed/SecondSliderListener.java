/*
 * Change listener that passes the max distance slider's integer value unchanged to the dialog's
 * elevation setter whenever the slider changes.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SecondSliderListener implements ChangeListener {
    final SettingsDialog2 owner;
    SecondSliderListener(SettingsDialog2 parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        final int value = owner.maxDistanceSlider.getValue();
        owner.applyElevation(value, true);
    }
}
