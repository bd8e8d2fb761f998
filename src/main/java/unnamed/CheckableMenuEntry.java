/*
 * Menu entry with a public checked flag, reported through isFooter, and its own shortcut field
 * help2, which both getShortcut and withShortcut use instead of the inherited shortcut. Its
 * constructor passes no icon and an unselected state to the superclass.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import javax.swing.JComponent;

/**
 * Class with info on checkbox items
 *
 */
public class CheckableMenuEntry extends AbstractMenuAction { 
    public boolean checked;
    @Nullable2
    public DetailModel help2;    
	
    @Override
    public boolean isFooter() {
    	return checked;
    }
    
    public CheckableMenuEntry setChecked(boolean selected) {
    	this.checked = selected;
    	return this;
    }
 
    @Override
    public DetailModel getShortcut() {
        return help2;
    }

    @Override
    public CheckableMenuEntry withShortcut(@Nullable2 DetailModel shortcut) {
        this.help2 = shortcut;
        return this;
    }    
    
    @Override
	public JComponent createComponent(RenderContext menuActionFactory) {
        // Building the component is left to the given RenderContext, which receives the label, the
        // icon and the stored action.
        final JComponent component = menuActionFactory.create(getDescription(), icon, getSecondaryAction());
        component.setOpaque(false);
        return component;
    }
    
	public CheckableMenuEntry(@NotNull DetailModel help2, @Nullable2 Messages text, @Nullable2 Runnable action, boolean checked) {
		super(text, false, null, action);
        this.checked = checked;
		this.help2 = help2;
	}
}
