package unnamed;

import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
class ManagedPopupMenu extends JPopupMenu {
    final MenuHost owner;
    ManagedPopupMenu(MenuHost host) {
        super();
        owner = host;
    }

    /**
     * When hidden, clears the host's reference to this menu and refreshes the
     * host's view.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!b && 
        		this == owner.popupMenu) {

        	owner.popupMenu = null;
            
            MenuHost.getView(owner).refresh();
        }
    }
}
