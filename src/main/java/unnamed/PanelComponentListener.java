/*
 * Keeps a ListPanel in step with its component events. A resize or show recomputes the layout
 * before repainting, a move only repaints, and hiding does nothing.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class PanelComponentListener implements ComponentListener {
   final ListPanel panel;

   PanelComponentListener(ListPanel panel) {
      this.panel = panel;
   }

   public void componentResized(ComponentEvent e) {
      this.panel.updateLayout();
      this.panel.repaint();
      // Also repaints the parent container; if the panel has not been added to one, getParent
      // returns null and this throws NullPointerException.
      this.panel.getParent().repaint();
   }

   public void componentMoved(ComponentEvent e) {
      this.panel.repaint();
   }

   public void componentShown(ComponentEvent e) {
      this.panel.updateLayout();
      this.panel.repaint();
   }

   public void componentHidden(ComponentEvent e) {
   }
}
