/*
 * Property change listener that keeps a reference to its owning Listener and ignores every event
 * it receives.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IdlePropertyListener implements PropertyChangeListener {
          final Listener owner;
          IdlePropertyListener(final Listener a_owner) {
            this.owner = a_owner;
          }

          @Override
          public void propertyChange(PropertyChangeEvent evt) {
          }
        }
