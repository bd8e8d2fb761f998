/*
 * Swing action that passes the selection of the owner's alwaysOnTopItem to the owner's
 * setAlwaysOnTop each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAlwaysOnTopAction extends AbstractAction {
   final FocusTracker owner;

   ToggleAlwaysOnTopAction(FocusTracker owner, String intern) {
      super(intern);
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.owner.setAlwaysOnTop(owner.alwaysOnTopItem.isSelected());
   }
}
