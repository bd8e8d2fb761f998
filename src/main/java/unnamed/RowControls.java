/*
 * Bundles one row's check box, combo box and button with a Category.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class RowControls {
    public JCheckBox checkBox;
    public JComboBox comboBox;
    public JButton button;
    public Category item;
}
