/*
 * A popup menu that clears its owner's popupMenu reference when hidden.
 */
package unnamed;

import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
class OwnerPopupMenu extends JPopupMenu {
	
    final PanelBuilder owner;

    OwnerPopupMenu(PanelBuilder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void setVisible(boolean b) {
    	
        super.setVisible(b);
        
        if ((!b) 
        		
        		) {
        	
            // The identity check leaves a newer menu that the owner has since stored untouched.
            if (this == owner.popupMenu) {
            
            	owner.popupMenu = null;
            }
        }
    }
}
