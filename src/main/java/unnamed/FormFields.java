/*
 * Groups a form's title with its check boxes and text fields, all of them null until caller code
 * assigns them.
 */
package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class FormFields {
    public String title = "";
    public JCheckBox enabledBox = null;
    public JCheckBox visibleBox = null;
    public JTextField nameField = null;
    public JTextField amountField = null;
    public JTextField noteField = null;

    /**
     * Needs enabledBox to be assigned first; with its default null this throws
     * NullPointerException.
     */
    void setEnabledBoxSelected(boolean selected) {
        this.enabledBox.setSelected(selected);
    }
}
