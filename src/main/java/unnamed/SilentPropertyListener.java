/*
 * Property change listener that holds its owning Listener and does nothing with any event passed
 * to it.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SilentPropertyListener implements PropertyChangeListener {
          final Listener owner;
          SilentPropertyListener(final Listener a_owner) {
            this.owner = a_owner;
          }

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
          }
        }
