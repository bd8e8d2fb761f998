/*
 * Change listener that turns the dialog's scale slider position into a scale factor and applies
 * it.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScaleSliderListener implements ChangeListener {
    final SettingsDialog2 owner;
    ScaleSliderListener(SettingsDialog2 parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        // slider works in percent
        final int value = owner.sliderH.getValue();
        // A slider value of 150 gives a factor of 1.5, and 100 gives 1.0.
        final double multi = value / 100D;
        owner.applyScale(multi, true);
    }
}
