/*
 * Copies a ListPanel's current viewport rectangle into the panel's viewRect each time the viewport
 * reports a state change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportSyncListener implements ChangeListener {
   final ListPanel panel;

   ViewportSyncListener(ListPanel panel) {
      this.panel = panel;
   }

   public void stateChanged(ChangeEvent event) {
      // Does nothing until the panel has a scroll pane, so until then viewRect keeps its previous
      // value.
      if (this.panel.scrollPane != null) {
         this.panel.viewRect = this.panel.scrollPane.getViewport().getViewRect();
      }

   }
}
