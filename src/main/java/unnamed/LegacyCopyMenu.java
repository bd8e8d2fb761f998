package unnamed;

import javax.swing.JLabel;

/**
 * Deprecated label copy menu.
 *
 * @see CopyMenus
 */
@Deprecated
public class LegacyCopyMenu extends CopyMenus
{
    /**
     * See superclass.
     */
    public LegacyCopyMenu(JLabel label, String title, String name, boolean useToolTip)
    {
        super(label, title, name, useToolTip);
    }
}
