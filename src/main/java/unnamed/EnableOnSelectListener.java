/*
 * The owner's filter combo and action button follow the clicked radio button's selected state, so
 * they are enabled only while it is selected; a control that is null is skipped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class EnableOnSelectListener implements ActionListener {

   final ExtraSettingsPanel owner;

   EnableOnSelectListener(ExtraSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      JRadioButton button = (JRadioButton) event.getSource();
      boolean selected = button.isSelected();
      if (owner.filterCombo != null) {
         owner.filterCombo.setEnabled(selected);
      }
      if (owner.actionButton != null) {
         owner.actionButton.setEnabled(selected);
      }
   }
}
