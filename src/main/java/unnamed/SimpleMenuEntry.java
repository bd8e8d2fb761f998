/*
 * Concrete menu action whose constructors chain into AbstractMenuAction's constructor. String
 * labels are wrapped in Messages, and named icons are loaded through IconLoader with 16 unless a
 * size is given. height, 20 by default, is what getIconSize returns and what MenuItemFactory uses
 * as the item's preferred height. setIndent overwrites it.
 */
package unnamed;

import Registry2.Nullable2;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class SimpleMenuEntry extends AbstractMenuAction {
    private int height = 20;
    
    public static MenuEntry wrap(JMenuItem jMenuItem) {
		return new MenuItemEntry(jMenuItem);
    }
    
    @Deprecated
    public SimpleMenuEntry(String label, boolean selected, String iconName, Runnable action) {
        this(label, selected, IconLoader.loadIcon("", iconName, 16), action);
    }

    @Deprecated
    protected SimpleMenuEntry(String text, boolean selected, Icon icon, Runnable action, Object... params) {
        super(new Messages(text, params), selected, icon, action);
    }
    
    @Deprecated
    public SimpleMenuEntry(String text, Runnable action) {
        // The explicit empty Object array selects the protected varargs constructor, since a bare
        // null icon would match several overloads.
        this(text, false, null, action, new Object[0]);
    }
    public SimpleMenuEntry(Messages text, Runnable action) {
        // The (Icon) cast is needed because a bare null would match both this Icon overload and
        // the String iconName one.
        this(text, false, (Icon) null, action);
    }
    public SimpleMenuEntry(Messages text, String iconName) {
        this(text, false, iconName, null);
    }

    public SimpleMenuEntry(Messages text, boolean selected, @Nullable2 Icon icon, @Nullable2 Runnable action) {
		super(text, selected, icon, action);
	}

	@Deprecated
    public SimpleMenuEntry(String text, String iconName, @Nullable2 Runnable action) {
        this(text, false, iconName, action);
    }

	public SimpleMenuEntry(Messages text, @Nullable2 String iconName, @Nullable2 Runnable action) {
        this(text, false, iconName, action);
    }    
    
    public SimpleMenuEntry(Messages text, boolean selected, @Nullable2 String iconName, @Nullable2 Runnable action) {
        this(text, selected, IconLoader.loadIcon("", iconName, 16), action);
	}

    public SimpleMenuEntry(Messages text, boolean selected, @Nullable2 String iconName, @Nullable2 Runnable action, int iconSize) {
        // The icon is requested at iconSize minus 4 while height keeps the full value: iconSize 24
        // requests 20 and sets height to 24.
        this(text, selected, IconLoader.loadIcon("", iconName, iconSize - 4), action);
        this.height = iconSize;
	}

	@Override
	public void setIndent(int iconSize) {
		this.height = iconSize;		
	}

	@Override
	public int getIconSize() {
		return this.height;
	}

}
