/*
 * Observer that marks its settings dialog as changed on every notification, ignoring the
 * observable and the argument.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ObserverForwarder implements Observer {
    final SettingsDialog owner;
    ObserverForwarder(SettingsDialog parent) {
        owner = parent ;
    }
    @Override
    public void update(Observable obj, Object arg) {
        owner.markChanged();
    }
}
