/*
 * Swing action, labelled with the given name, that sets the owner AppState's cancelled flag to
 * true each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableFlagAction extends AbstractAction {
   final AppState owner;

   EnableFlagAction(AppState owner, String intern) {
      super(intern);
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.owner.cancelled = true;
   }
}
