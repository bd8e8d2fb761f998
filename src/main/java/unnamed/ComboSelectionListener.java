/*
 * Reacts to a change in the owner's name combo by finding the tab stored under the selected name,
 * turning its attachment into an archive target and dispatching that target with the owning panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {

   final ExtraSettingsPanel owner;

   ComboSelectionListener(ExtraSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String selectedName = (String) owner.nameCombo.getSelectedItem();
      Attachment part = owner.tabsByName.get(selectedName).getPart();
      Object pending = null;
      ArchiveTarget target = FieldBinder.toTarget(part);
      owner.host.getDispatcher().dispatch(target, owner);
   }
}
