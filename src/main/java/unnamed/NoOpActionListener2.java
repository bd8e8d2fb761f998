/*
 * Does nothing when an action fires; TableRowMouseListener adds an instance to the list combo
 * whenever column 2 is pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener2 implements ActionListener {
    final TableRowMouseListener parent;

    NoOpActionListener2(TableRowMouseListener parent) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
