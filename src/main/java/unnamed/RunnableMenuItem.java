package unnamed;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * JMenuItem that takes a Runnable to be run when executed.
 */
public class RunnableMenuItem extends JMenuItem implements ActionListener, Runnable
{
    /**
     * @param host the owner that supplies the menu font
     * @param text the menu item's text
     * @param icon the menu item's icon
     * @param action runnable to run when executed
     */
    public RunnableMenuItem(MenuOwner host, String text, Icon icon, Runnable action)
    {
        super(text, icon);
        this.host = host;
        this.action = action;
        setFont(this.host.menuFont);
        addActionListener(this);
    }

    final MenuOwner host;
    private Runnable action;

    @Override public void paint(Graphics g) {
        ConfigRecord[] cfg = Checks.current();
        
        setOpaque(false);
        if (!hasAction())
        {
            setArmed(false);
            if (cfg == null) {
            setForeground(ActionFactory2.textColor());
            }
        }
        else setForeground(ActionFactory2.textColor());

        super.paint(g);
    }

    /**
     * @return whether this menu item does anything when executed
     */
    private boolean hasAction() { return action != null && action != CollectionUtils.EMPTY_ACTION; }

    @Override
    public void actionPerformed(ActionEvent e) { run(); }

    @Override
    public void run() { if (action != null) action.run(); }
}
