/*
 * Holds an owning panel but ignores every action event, since actionPerformed has an empty body.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

   final ExtraSettingsPanel owner;

   NoOpActionListener(ExtraSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
   }
}
