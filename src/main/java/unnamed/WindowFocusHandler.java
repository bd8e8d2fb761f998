/*
 * Keeps the session's focus tracker in step with the dialog's focus, adding the dialog when it
 * gains window focus and removing it when focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {

   final BaseDialog owner;

   WindowFocusHandler(BaseDialog owner) {
      this.owner = owner;
   }

   @Override
   public void windowLostFocus(WindowEvent event) {
      this.owner.getSession().getFocusTracker().removeWindow(this.owner);
   }

   @Override
   public void windowGainedFocus(WindowEvent event) {
      this.owner.getSession().getFocusTracker().addWindow(this.owner);
   }
}
