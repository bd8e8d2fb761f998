/*
 * Swing change listener that makes its patch options dialog recompute its size information
 * whenever a watched component changes state.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeForwarder implements ChangeListener {
    final PatchOptionsDialog owner;
    ChangeForwarder(PatchOptionsDialog parent) {
        owner = parent ;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        owner.refreshSizeInfo();
    }
}
