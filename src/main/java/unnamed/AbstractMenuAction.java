/*
 * Base menu entry that runs a Runnable when its Swing item fires. A null action is replaced by a
 * shared empty runnable. isDefault is true only when a real action was given, and createComponent
 * uses it to enable the item built by MenuItemFactory, then adds this entry as the item's listener
 * so actionPerformed runs the action.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public abstract class AbstractMenuAction extends AbstractMenuEntry implements ActionListener {
    @NotNull
    protected final Runnable action;

    public AbstractMenuAction(@Nullable2 Messages text, boolean selected, @Nullable2 Icon icon, @Nullable2 Runnable action) {
        withLabel(text);
        this.selected = selected;
        this.icon = icon;
        this.action = action != null ? action : CollectionUtils.EMPTY_RUNNABLE;
    }
    
    @Override
    public @Nullable2
    Runnable getSecondaryAction() {
        return action;
    }

    @Override
    public @NotNull
    Runnable getAction() {
        if (action == null) {
        	return CollectionUtils.EMPTY_RUNNABLE;
        } else {
        	return action;
        }
    }
    
    @Override
    public boolean isDefault() {
        return getAction() != CollectionUtils.EMPTY_RUNNABLE;
    }    
    
    @Override
	public void actionPerformed(ActionEvent e) {
    	getAction().run();
	}
    
    @Override
    public JComponent createComponent() {
    	JMenuItem wrap = MenuItemFactory.createMenuItem(this);
        wrap.addActionListener(this);
        // This runs after the factory, so this enabled state replaces the one the factory set from
        // isChecked.
        wrap.setEnabled(isDefault());
        return wrap;
    }    
}
