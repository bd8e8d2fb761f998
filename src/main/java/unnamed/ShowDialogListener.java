/*
 * Any action makes the owner's sub-dialog visible; this listener never hides it again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {

   final ExtraSettingsPanel owner;

   ShowDialogListener(ExtraSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      owner.subDialog.setVisible(true);
   }
}
