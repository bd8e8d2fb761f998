/*
 * A checkbox shows and enables, or hides and disables, six of the owner's controls together: the
 * info and status labels, both combos and the add and delete buttons. Visibility and enabled state
 * always move in the same direction as the checkbox's selected state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleControlsListener implements ActionListener {

   final ExtraSettingsPanel owner;

   ToggleControlsListener(ExtraSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      JCheckBox checkBox = (JCheckBox) event.getSource();
      boolean selected = checkBox.isSelected();
      owner.infoLabel.setVisible(selected);
      owner.infoLabel.setEnabled(selected);
      owner.firstCombo.setVisible(selected);
      owner.firstCombo.setEnabled(selected);
      owner.addButton.setVisible(selected);
      owner.addButton.setEnabled(selected);
      owner.statusLabel.setVisible(selected);
      owner.statusLabel.setEnabled(selected);
      owner.secondCombo.setVisible(selected);
      owner.secondCombo.setEnabled(selected);
      owner.deleteButton.setVisible(selected);
      owner.deleteButton.setEnabled(selected);
   }
}
