/*
 * Repaints a ListPanel's parent container when the panel gains focus; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PanelFocusListener implements FocusListener {
   final ListPanel panel;

   PanelFocusListener(ListPanel panel) {
      this.panel = panel;
   }

   public void focusGained(FocusEvent e) {
      this.panel.getParent().repaint();
   }

   public void focusLost(FocusEvent e) {
   }
}
