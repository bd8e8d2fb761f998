/*
 * Renders each list cell as one centered text field showing an AppSession's name, optionally
 * framed by a matte border in the session's color that widens when the cell is selected. The same
 * panel and text field are reused for every cell, so each call overwrites the text and border left
 * by the previous one.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class CellRenderer extends JPanel implements ListCellRenderer {
   private static final long serialVersionUID = 1L;
   private JTextField panelName;
   private boolean showBorder;
   final ItemOwner owner;

   public CellRenderer(ItemOwner panelLayoutManager, boolean showBorder) {
      super();
      owner = panelLayoutManager;
      this.showBorder = showBorder;
      panelName = new JTextField();
      panelName.setHorizontalAlignment(JTextField.CENTER);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(panelName);
   }

   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
         boolean cellHasFocus) {
      // For a value that is not an AppSession, the field keeps whatever text and border the
      // previous call set.
      if((value instanceof AppSession) && (value != null)) {
         if(showBorder) {
            // Left and right border thickness is 2 pixels normally and 10 when selected; top and
            // bottom stay at 2.
            int border = 2;
            if(isSelected) {
               border = 10;
            }
            panelName.setBorder(BorderFactory.createMatteBorder(2, border, 2, border, ((AppSession)value).getColor()));
         }
         panelName.setText(((AppSession)value).getName());
      }
      return this;
   }
}
