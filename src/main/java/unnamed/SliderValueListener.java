/*
 * Change listener that passes the min distance slider's integer value unchanged to the dialog's
 * offset setter every time the slider changes.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderValueListener implements ChangeListener {
    final SettingsDialog2 owner;
    SliderValueListener(SettingsDialog2 parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        final int value = owner.minDistanceSlider.getValue();
        owner.applyOffset(value, true);
    }
}
