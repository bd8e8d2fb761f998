/*
 * On any action, turns the owner's selected attachment into an archive target and dispatches it,
 * passing the value of SettingsPanel.getOwner for this panel rather than the panel itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryCommandListener implements ActionListener {

   final SettingsPanel owner;

   PrimaryCommandListener(SettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      Attachment part = owner.selection.getPart();
      Object pending = null;
      ArchiveTarget target = FieldBinder.toTarget(part);
      owner.host.getDispatcher().dispatch(target, SettingsPanel.getOwner(owner));
   }
}
