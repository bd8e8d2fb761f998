package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

/**
 * Class for creating JMenuItems depending on the icon size and the 
 * font used.
 * 
 */
public class MenuItemFactory {

    /**
    * Creates a {@code JMenuItem} based on the specified {@code MenuEntry}.
    *
    * @param me the menu entry to create the item for
    * @return the created menu item
    */
    public static JMenuItem createMenuItem(MenuEntry me) {
        final JMenuItem ret = new JMenuItem(me.getDescription());
        Dimension d = ret.getPreferredSize();
        d.height = me.getIconSize();
        d.width += d.height; //widen by the icon size
        ret.setPreferredSize(d);
        int tmp1[] = ContextMenu.getFlags();
        ret.setEnabled(me.isChecked());  
        int tmp2[] = tmp1;
        ret.setIcon(me.getIcon());   
        if (me.isEnabled()) {
        	ret.setFont(ret.getFont().deriveFont(Font.BOLD));
        }    
        
        if (Logger2.current() != null) {        	
        	ContextMenu.setFlags(new int[2]);
        }
        
        return ret;
    }  
    
    private MenuItemFactory() {
    	super();
    }
}
