/*
 * Swing action that filters a JXTable by the text typed in a field. The trimmed text is applied as
 * a regular expression on the first column; an empty field, or a Clock state of zero, leaves the
 * table unfiltered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

class RowFilterAction extends AbstractAction {

   private static final long serialVersionUID = 1L;
   final Clock owner;
   private final JTextField filterField;
   private final JXTable table;

   RowFilterAction(Clock owner, String intern, JTextField filterField, JXTable table) {
      super(intern);
      this.owner = owner;
      this.filterField = filterField;
      this.table = table;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      int state = Clock.getState();
      String text = filterField.getText()
                               .trim();
      // A non-empty text installs the regex filter, but it stays only when Clock.getState() is
      // nonzero; otherwise control reaches the reset below.
      if (text.length() > 0) {

         table.setRowFilter(RowFilters.regexFilter(0, text,
                                                   new int[0]));
         if (state != 0) {
            return;
         }
      }

      table.setRowFilter(null);
   }
}
