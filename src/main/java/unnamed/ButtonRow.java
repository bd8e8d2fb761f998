/*
 * Holds one row of a ButtonGrid: its owning grid, a button, and a names array sized one less than
 * the grid's column count.
 */
package unnamed;

import javax.swing.JButton;

class ButtonRow {
    final ButtonGrid owner;
    String[] names;
    JButton button;

    ButtonRow(ButtonGrid owner) {
        this.owner = owner;
        this.names = new String[owner.columns - 1];
    }
}
