/*
 * Hides the frame given at construction and does nothing else, so the reservation and table stay
 * as they were and nothing chosen in the frame takes effect.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class HideFrameActionListener implements ActionListener {
    final TableRowMouseListener parent;
    private final JFrame dialog;

    HideFrameActionListener(TableRowMouseListener tableRowMouseListener, JFrame jFrame) {
        this.parent = tableRowMouseListener;
        this.dialog = jFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.setVisible(false);
    }
}
